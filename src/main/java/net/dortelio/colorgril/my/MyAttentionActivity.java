/*
 * Shows followed people, followed products and followed merchants as three pull-to-refresh lists
 * inside a ViewPager, with tabs supplied by a TabLayout. Each list has its own page counter, data
 * list, adapter and empty view. Pull gestures and initData ask the IMyAttentionP presenter for a
 * page. The presenter answers through the IMyAttentionV callbacks, which replace or append rows
 * and turn load-more off once the page count is reached. Unfollow actions also go through the
 * presenter and come back as InitFavorite callbacks that drop the row, and onLoadFinish ends the
 * refresh spinner on every list.
 */
package net.dortelio.colorgril.my;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.MerFollowResult;
import net.dortelio.colorgril.bean.MessageEvent;
import net.dortelio.colorgril.bean.MyFollowResult;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.diary.MainDiaryActivity;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.my.presenter.MyAttentionP;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyAttentionP;
import net.dortelio.colorgril.my.view.IMyAttentionV;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.RatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements IMyAttentionV{
    /** 第一个选项卡 */
    private PullListView mMyAttention;
    /** 第二个选项卡 */
    private PullListView mProductAttention;
    /** 第三个选项卡 */
    private PullListView mMerAttention;
    private TabLayout mTabType;
    /**
     * Pages shown by the ViewPager in tab order; index i is paired with tabTitles[i] in
     * getPageTitle.
     */
    private List<View> mViews;
    private ViewPager mPagerAttentionList;
    private String[] tabTitles;
    private View mViewAttention,mViewMyAttention,mViewMerAttention;
    private CommonAdapter mFriendAdapter,mProductAdapter,mMerAdapter;
    private List<MyFollowResult> mFriends;
    private List<ShopProduct> mProducts;
    private List<MerFollowResult> mMers;
    /**
     * Page counters for the product (mCurrentPage), friend (mMyCurrentPage) and merchant
     * (mMerCurrentPage) tabs: the number of pages already received, which is also the page index
     * sent with the next request; a fresh load resets them to 0.
     */
    private int mCurrentPage;
    private int mMyCurrentPage;
    private int mTotalPage;
    private int mMerCurrentPage;
    private int mMerTotalPage;
    private int mMyTotalPage;
    /**
     * Each list gets its own empty view, because one View can have only one parent at a time.
     */
    private View mEmptyView;
    private View mMyEmptyView;
    private View mMerEmptyView;
    private IMyAttentionP mMyAttentionP;


    @Override
    public void initToolbar() {
        // Registration here is balanced by the unregister in onDestroy; without it onMessageEvent
        // would never be delivered.
        EventBus.getDefault().register(this);
        // Three titles, one per page in mViews, in the same order as the pages.
        tabTitles = new String[]{
                getResources().getString(R.string.my_attention),
                getResources().getString(R.string.goods_attention),"商家关注"
        };
        InitToolbar(R.string.title_my_attention, true, true, false, 0, false, 0, false, false);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Any other mode is ignored.
        if (event.mode == 124) {
            finish();
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_attention;
    }

    @Override
    public void initSuccessView() {
        // Each tab inflates its own copy of layout_attention, so the three PullListViews are
        // distinct instances even though they share the id pr_attentions.
        mEmptyView = View.inflate(this,R.layout.emptyview,null);
        mMyEmptyView = View.inflate(this,R.layout.emptyview,null);
        mMerEmptyView = View.inflate(this,R.layout.emptyview,null);
        mViewAttention = LayoutInflater.from(this).inflate(R.layout.layout_attention, null);
        mViewMyAttention = LayoutInflater.from(this).inflate(R.layout.layout_attention, null);
        mViewMerAttention = LayoutInflater.from(this).inflate(R.layout.layout_attention, null);
        mMyAttention = (PullListView) mViewMyAttention.findViewById(R.id.pr_attentions);
        mProductAttention = (PullListView) mViewAttention.findViewById(R.id.pr_attentions);
        mMerAttention = (PullListView) mViewMerAttention.findViewById(R.id.pr_attentions);
        // The list is built only while mViews is null, so a second call cannot add duplicate
        // pages.
        if (mViews == null) {
            mViews = new ArrayList<>();
            mViews.add(mMyAttention);
            mViews.add(mProductAttention);
            mViews.add(mViewMerAttention);
        }
        // BOTH enables pull-down, which resets the counter and reloads page 0, and pull-up, which
        // requests the page the counter points to.
        mMyAttention.setMode(PullToRefreshBase.Mode.BOTH);
        mMyAttention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyCurrentPage = 0;
                mMyAttentionP.doMyAttention(mMyCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No increment here: InitAttentionMySuccess raises mMyCurrentPage only when a page
                // arrives, so a request that never succeeds leaves the counter where it was.
                mMyAttentionP.doMyAttention(mMyCurrentPage);
            }
        });
        mProductAttention.setMode(PullToRefreshBase.Mode.BOTH);
        mProductAttention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 0;
                mMyAttentionP.doProductAttention(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyAttentionP.doProductAttention(mCurrentPage);
            }
        });
        mMerAttention.setMode(PullToRefreshBase.Mode.BOTH);
        mMerAttention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMerCurrentPage = 0;
                mMyAttentionP.doMerAttention(mMerCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyAttentionP.doMerAttention(mMerCurrentPage);
            }
        });
        //我的关注
        mFriends = new ArrayList<>();
        // Each friend row shows the name, avatar and a followed label; tapping the label asks for
        // confirmation before unfollowing.
        mFriendAdapter = new CommonAdapter<MyFollowResult>(this, mFriends, R.layout.attention_my_item) {

            @Override
            public void convert(ViewHolder holder, final MyFollowResult friend) {
                holder.setText(R.id.tv_my_attention_name, friend.FollowUserName);
                holder.setCircleIamgeUrl(R.id.iv_my_attention, friend.FollowUserHead);
                holder.setText(R.id.tv_my_attention_favorite, mContext.getString(R.string.favorited));
                holder.getView(R.id.tv_my_attention_favorite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommonDialog(R.string.cancel_attention, true, new CommonDialogListen() {

                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                // Only the dialog's right button reaches the presenter; the row is
                                // removed later, in InitFavoriteSuccess.
                                mMyAttentionP.doFollow(friend, true);
                            }
                        });
                    }
                });
            }
        };

        mMyAttention.setAdapter(mFriendAdapter);
        mMyAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A ListView reports id -1 for header and footer rows such as the pull indicators,
                // so those rows are skipped; any other id is used directly as an index into
                // mFriends.
                if (id != -1) {
                    // The whole follow record is passed to MainDiaryActivity as a fastjson string.
                    intent(MyAttentionActivity.this, MainDiaryActivity.class, JSONObject.toJSONString(mFriends.get((int) id)));
                }
            }
        });
        // 商品关注
        mProducts = new ArrayList<>();
        mProductAdapter = new CommonAdapter<ShopProduct>(this, mProducts,R.layout.attention_product_item) {

            @Override
            public void convert(ViewHolder holder, final ShopProduct shopProduct) {
                holder.setText(R.id.tv_attention_product_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
                holder.setText(R.id.tv_attention_product_name, shopProduct.ProductName);
                // Multiplying by 1000L makes the product a long before TimeUtil formats it, so a
                // large CreateTime does not overflow int arithmetic.
                holder.setText(R.id.tv_attention_time, "" + TimeUtil.getTimeToM2(shopProduct.CreateTime * 1000L));
                holder.setIamgeUrl(R.id.iv_attention_product, shopProduct.ImageUrl);
                // The swipe_delete button unfollows after confirmation, while tapping the swipe
                // body opens the product detail page, as the list item click does.
                holder.getView(R.id.swipe_delete).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        showCommonDialog(R.string.cancel_attention, true, new CommonDialogListen() {

                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                mMyAttentionP.doFollowProduct(shopProduct);
                            }
                        });
                    }
                });
                holder.getView(R.id.swipe).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        intent(MyAttentionActivity.this, ProductDetailActivity.class, shopProduct.ProductId);
                    }
                });
            }

        };
        mProductAttention.setAdapter(mProductAdapter);
        mProductAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id != -1) {
                    intent(MyAttentionActivity.this, ProductDetailActivity.class, mProducts.get((int) id).ProductId);
                }
            }
        });
        //商家关注
        mMers = new ArrayList<>();
        mMerAdapter = new CommonAdapter<MerFollowResult>(this, mMers, R.layout.attention_mer_item) {

            @Override
            public void convert(ViewHolder holder, MerFollowResult result) {
                // The same rounded value drives both the star bar and the score text, so the two
                // always agree.
                double star = Arith.round(result.JudgeLevel,1);
                RatingBar bar = (RatingBar)holder.getView(R.id.rr_comm);
                bar.setStar((float)star);

                holder.setText(R.id.tv_pingfen,star+"");
                holder.setText(R.id.tv_name,result.SellerName);
                holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(result.CreateTime * 1000L));
                holder.setIamgeUrl(R.id.iv_pic,result.ShopPicture);
            }
        };
        mMerAttention.setAdapter(mMerAdapter);
        mMerAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id != -1) {
                    intent(MyAttentionActivity.this, MerchantActivity.class,mMers.get((int)id).SellerId);
                }
            }
        });

        //tab部分,使用TabLayout作为tab容器，使用ViewPager作为内容区域容器
        mTabType = (TabLayout) findViewById(R.id.tab_type);
        mPagerAttentionList = (ViewPager) findViewById(R.id.viewpager_attention);
        //默认加载第一页
        mPagerAttentionList.setCurrentItem(0);
        //设置预加载
        mPagerAttentionList.setOffscreenPageLimit(2);
        // The pages are the prebuilt views themselves, so each view doubles as its page key and
        // isViewFromObject can compare by identity.
        mPagerAttentionList.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the page's view but keeps it in mViews, so instantiateItem can add the
                // same view back later.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        //关联tab和viewPager
        mTabType.setupWithViewPager(mPagerAttentionList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads all three tabs from page 0 each time the activity returns to the foreground.
        initData();
    }
    @Override
    public void initData() {
        // The presenter is created on the first call and reused afterwards; the refresh listeners
        // depend on it existing.
        mMyAttentionP = mMyAttentionP == null ? new MyAttentionP(this) : mMyAttentionP;
        mCurrentPage = 0;
        mMyAttentionP.doProductAttention(mCurrentPage);
        mMyCurrentPage = 0;
        mMyAttentionP.doMyAttention(mMyCurrentPage);
        mMerCurrentPage = 0;
        mMyAttentionP.doMerAttention(mMerCurrentPage);
    }

    @Override
    public void InitAttentionProductSuccess(List<ShopProduct> list,int totalCount) {
        mTotalPage = totalCount;
        // The counter rises before the branch. Example: after a reset to 0, page 0 arrives and the
        // counter becomes 1, taking the replace branch; pull-up then asks for page 1, which
        // arrives, the counter becomes 2 and the rows are appended.
        mCurrentPage++;
        if (mCurrentPage > 1) {
            if (list != null) mProducts.addAll(list);
        } else {
            mProducts.clear();
            // On the first page the field is pointed at the returned list itself; a null list
            // keeps the cleared old list, so the tab shows its empty view.
            mProducts = list == null ? mProducts : list;
        }
        // The list is handed to the adapter again because the reference may have just been
        // replaced.
        mProductAdapter.setDatas(mProducts);
        mProductAdapter.notifyDataSetChanged();
        mProductAttention.setEmptyView(mEmptyView);
        // totalCount is compared with the page counter as a page count. Example: with totalCount
        // 3, load-more is switched off after the third successful page.
        if (mCurrentPage >= totalCount) {
            mProductAttention.onLastItemVisible(false, mProductAttention.getHeight());
        } else {
            mProductAttention.onLastItemVisible(true, mProductAttention.getHeight());

        }
    }

    @Override
    public void InitAttentionMySuccess(List<MyFollowResult> list, int totalPage) {
        // Same replace-then-append scheme as the product tab, keyed on mMyCurrentPage.
        mMyCurrentPage++;

        if (mMyCurrentPage > 1) {
            if (list != null) mFriends.addAll(list);
        } else {
            mFriends.clear();
            mFriends = list == null ? mFriends : list;
        }
        mFriendAdapter.setDatas(mFriends);
        mFriendAdapter.notifyDataSetChanged();
        mMyAttention.setEmptyView(mMyEmptyView);
        // The friend tab's load-more decision uses the totalPage argument directly.
        if (mMyCurrentPage >= totalPage) {
            mMyAttention.onLastItemVisible(false, mMyAttention.getHeight());
        } else {
            mMyAttention.onLastItemVisible(true, mMyAttention.getHeight());
        }

    }

    @Override
    public void InitAttentionMerSuccess(List<MerFollowResult> list, int totalPage) {
        // Same scheme again for merchants; mMerTotalPage keeps the last reported total.
        mMerTotalPage = totalPage;
        mMerCurrentPage++;
        if (mMerCurrentPage > 1) {
            if (list != null) mMers.addAll(list);
        } else {
            mMers.clear();
            mMers = list == null ? mMers : list;
        }
        mMerAdapter.setDatas(mMers);
        mMerAdapter.notifyDataSetChanged();
        mMerAttention.setEmptyView(mMerEmptyView);
        if (mMerCurrentPage >= totalPage) {
            mMerAttention.onLastItemVisible(false, mMerAttention.getHeight());
        } else {
            mMerAttention.onLastItemVisible(true, mMerAttention.getHeight());
        }
    }

    @Override
    public void InitFavoriteMerSuccess(MerFollowResult result, boolean isFavorite) {

    }


    @Override
    public void InitFavoriteSuccess(MyFollowResult friend,boolean isFavorite) {
        // Removes the unfollowed row from mFriends, the list last passed to setDatas, and redraws;
        // the friend object is the one the row was bound with.
        mFriends.remove(friend);
        mFriendAdapter.notifyDataSetChanged();
    }

    @Override
    public void InitFavoriteProductSuccess(ShopProduct product) {
        // The adapter is handed the list again before redrawing, unlike the friend case.
        mProducts.remove(product);
        mProductAdapter.setDatas(mProducts);
        mProductAdapter.notifyDataSetChanged();
    }



    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // The presenter reports completion without saying which tab it served, so the refresh
        // indicator is ended on all three lists.
        mProductAttention.onRefreshComplete();
        mMyAttention.onRefreshComplete();
        mMerAttention.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initToolbar.
        EventBus.getDefault().unregister(this);
    }



}
