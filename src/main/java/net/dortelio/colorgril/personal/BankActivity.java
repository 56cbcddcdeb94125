/*
 * Shows the user's bank cards in a paged pull-to-refresh list, backed by a presenter that fetches
 * pages and deletes cards and then calls back into BankSuccess, DelBankSuccess and onLoadFinish.
 * mCurrentPage counts the pages already shown: pull-down and a successful return from the add/edit
 * screen reset it to 0, each successful load increments it, and pull-up passes it to ask for the
 * next page. Rows offer delete behind a confirmation dialog and edit through AddBankActivity under
 * request code 997. When opened with module extra 118, tapping a row returns that card as JSON and
 * closes the screen.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.IView.IBankV;
import net.dortelio.colorgril.personal.presenter.BankP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IBankP;
import net.dortelio.colorgril.pull.PullListView;

public class BankActivity extends BaseActivity implements IBankV {

    /**
     * Created in initData, which initSuccessView calls only after every listener that uses it is
     * attached.
     */
    private IBankP mBankP;

    private int mCurrentPage ;

    private int mTotalCount;

    private ArrayList<Bank> mBanks;

    private boolean isSelect;

    private CommonAdapter mBankAdapter;

    private PullListView mPrBank;

    private View mEmptyView;

    private Bank mEditBank;

    @Override
    public void initToolbar() {
        // Selection mode is decided once per launch; any other module value, including a missing
        // extra read as -1, leaves the screen in manage-only mode.
        if (getIntent().getIntExtra("module", -1) == 118) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        InitToolbar(R.string.bank_manager, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.tv_add_bank).setOnClickListener(this);
        mEmptyView = findViewById(R.id.ll_empty);
        mPrBank = (PullListView) findViewById(R.id.pv_bank);
        mBanks = new ArrayList<>();
        // Card type 0 is shown as a deposit card and any other value as a credit card.
        mBankAdapter = new CommonAdapter<Bank>(this, mBanks, R.layout.list_bank_item) {
            @Override
            public void convert(ViewHolder holder, final Bank bank) {
                holder.setIamgeUrl(R.id.iv_logo, bank.BankIco);
                holder.setText(R.id.tv_bank_name, bank.BankName);
                holder.setText(R.id.tv_card_type, getString(bank.CardType == 0 ? R.string.deposit_card : R.string.credit_card));
                holder.setText(R.id.tv_card, bank.AccountNo);
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter is asked to delete only after the confirm button; the row
                        // leaves the list later, in DelBankSuccess.
                        showCommonDialog(R.string.make_sure_delete_bank, true, new CommonDialogListen() {
                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                mBankP.delBankItem(bank);
                            }
                        });
                    }
                });

                holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card is sent to the editor as a JSON string; the list is reloaded
                        // only if AddBankActivity returns RESULT_OK.
                        mEditBank = bank;
                        startAddActivity(BankActivity.this, AddBankActivity.class, 997, false, JSON.toJSONString(mEditBank));
                    }
                });
            }
        };
        mPrBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose id is -1 are ignored; otherwise the id is used directly as the index
                // into mBanks.
                if (id != -1) {
                    if (isSelect) {
                        Intent intent = new Intent();
                        intent.putExtra("data",JSON.toJSONString( mBanks.get((int) id)));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
        mPrBank.setAdapter(mBankAdapter);
        mPrBank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 0;
                mBankP.doBankList(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses mCurrentPage as the page number: after the first load it is 1, so a
                // pull-up requests page 1 and its result is appended.
                mBankP.doBankList(mCurrentPage);
            }
        });
        initData();

    }

    @Override
    public void initData() {
        mBankP = new BankP(this);
        mBankP.doBankList(mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_bank:
                startAddActivity(this, AddBankActivity.class, 997, true, null);
                break;
        }
    }

    @Override
    public void BankSuccess(ArrayList<Bank> banks, int totalPage) {
        // The counter moves first, so it equals the number of pages now shown. Example: after a
        // reset to 0, success gives 1 and the list is replaced by the returned one; the next
        // success gives 2 and appends. Because page 1 swaps the mBanks reference, setDatas hands
        // the new list to the adapter; a null first page leaves an emptied list.
        mCurrentPage++;
        mTotalCount = totalPage;
        if (mCurrentPage > 1) {
            if (banks != null) mBanks.addAll(banks);
        } else {
            mBanks.clear();
            mBanks = banks == null ? mBanks : banks;
        }
        mBankAdapter.setDatas(mBanks);
        mBankAdapter.notifyDataSetChanged();
        mPrBank.setEmptyView(mEmptyView);
        // Example: totalPage 3 with mCurrentPage 1 passes true, so loading more stays possible; at
        // 3 it passes false.
        if (mCurrentPage >= totalPage) {
            mPrBank.onLastItemVisible(false, mPrBank.getHeight());
        } else {
            mPrBank.onLastItemVisible(true, mPrBank.getHeight());
        }

    }


    @Override
    public void DelBankSuccess(Bank bank) {
        // Removal depends on Bank equality as used by ArrayList.remove; if nothing matches, the
        // list is unchanged.
        mBanks.remove(bank);
        mBankAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator once the presenter reports that loading has ended.
        mPrBank.onRefreshComplete();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 997 (add or edit) with RESULT_OK reloads from page 0; a cancelled
        // editor keeps the current list.
        if(requestCode == 997){
            switch (resultCode){
                case RESULT_OK:
                    mCurrentPage = 0;
                    mBankP.doBankList(mCurrentPage);
                break;
            }
        }
    }
}
