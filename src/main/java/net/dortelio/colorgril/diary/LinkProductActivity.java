/*
 * Lets the user pick one product to link and returns its id to the calling screen. The id that is
 * already linked arrives in the "data" extra. The adapter marks as selected the row whose
 * ProductId equals mProductId, and tapping a row's check icon changes mProductId and rebinds every
 * row. Products load page by page through a LinkProP presenter, with pull-up only for loading
 * more. The toolbar's confirm text hands back the selected id as the result and closes the screen.
 */
package net.dortelio.colorgril.diary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.LinkProduct;
import net.dortelio.colorgril.diary.presenter.LinkProP;
import net.dortelio.colorgril.diary.presenter.ipresenter.ILinkProP;
import net.dortelio.colorgril.diary.view.ILinkProductV;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.MyViewUtils;

public class LinkProductActivity extends BaseActivity implements ILinkProductV {

    private PullListView     mPrLinkPros;
    /**
     * mCurrentPage counts the pages loaded so far and is the next page index to request.
     */
    private int              mCurrentPage=0,mTotalCount=0;
    private CommonAdapter    mAdapter;
    private List<LinkProduct> mProducts;
    private ILinkProP        mLinkProP;
    private View mEmptyView;
    /**
     * Product of the last bound row that matched mProductId; read by rightTvOnClick.
     */
    private LinkProduct mSeletedProduct;
    /**
     * Id of the selected product, or -1 when the caller passed none, which no row matches.
     */
    private long mProductId;

    @Override
    public void initToolbar() {
        mProductId =  getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.link_product, true, true, false, 0, true, R.string.ok, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_link_product;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = View.inflate(this, R.layout.layout_empty, null);
        mPrLinkPros = (PullListView) findViewById(R.id.pr_link_pro);
        // Only pulling from the end is enabled, so the list is never reset and each pull requests
        // the next page.
        mPrLinkPros.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrLinkPros.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLinkProP.getProducts(mCurrentPage);
            }
        });
        mProducts = new ArrayList<>();
       mAdapter =  new CommonAdapter<LinkProduct>(this, mProducts, R.layout.link_pro_itm) {
            
            @Override
            public void convert(ViewHolder holder, final LinkProduct product) {
               // Selection is recomputed from mProductId on every bind, so only one id counts as
               // selected at a time.
               if (product.ProductId == mProductId) {
                product.isSelected = true;
                mSeletedProduct = product;
            }else {
                product.isSelected = false;
            }
               ImageView checkable = (ImageView) holder.getView(R.id.iv_link_check);
               holder.setText(R.id.tv_link_pro_name, product.ProductName);
               holder.setText(R.id.tv_link_pro_price,MyViewUtils.numberFormatPrice(product.SalePrice));
               holder.setIamgeUrl(R.id.iv_link, product.ImageUrl);
               if (product.isSelected) {
                checkable.setSelected(true);
            }else {
                checkable.setSelected(false);
            }
               checkable.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Changing the id and rebinding moves the check mark: the new row becomes
                    // selected and sets mSeletedProduct when it is bound, while the old row is
                    // cleared.
                    mProductId = product.ProductId;
                    notifyDataSetChanged();                
                }
            });
            }
        };
        mPrLinkPros.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Rows whose id is -1 are ignored; otherwise the id is used as an index into
                 // mProducts to open that product's detail page.
                 if (id!=-1) {
                     intent(LinkProductActivity.this,ProductDetailActivity.class,mProducts.get((int) id).ProductId);
                 }
            }
            
        });
        mPrLinkPros.setAdapter(mAdapter);
        
        initData();
    }

    @Override
    public void initData() {
        mLinkProP = mLinkProP==null?new LinkProP(this):mLinkProP;
        mLinkProP.getProducts(mCurrentPage);
    }

    @Override
    public void InitProductSuccess(List<LinkProduct> products, int totalCount) {
        // 记录页码
        mCurrentPage++;
        // 记录总页数
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (products != null) mProducts.addAll(products);
        } else {
            mProducts.clear();
            // Same paging as the diary lists: the first page replaces the list and later pages are
            // appended.
            mProducts = products == null ? mProducts : products;
        }
        mAdapter.setDatas(mProducts);
        mAdapter.notifyDataSetChanged();
        mPrLinkPros.setEmptyView(mEmptyView);
        // 判断是否滚动到ListView最后一个Item
        if (mCurrentPage >= totalCount) {
            mPrLinkPros.onLastItemVisible(false, mPrLinkPros.getHeight());
        } 
    }
    @Override
    public void rightTvOnClick() {
        // isSelected is checked as well, because a row rebound under a different mProductId clears
        // the flag on the object that mSeletedProduct still points to.
        if (mSeletedProduct!=null && mSeletedProduct.isSelected) {
            Intent intent = new Intent();
            intent.putExtra("data", mSeletedProduct.ProductId);
            setResult(RESULT_OK, intent);
           
        }
        // Without a selection no result is set, so the caller receives the default canceled
        // result.
        finish();
    }
}
