/*
 * Lists the user's addresses through the presenter. Each row can be deleted after a confirm
 * dialog, opened for editing in AddAddressActivity, or set as the default. When started with
 * module 118, tapping a row returns that address as JSON under "data" and closes the screen.
 * Results from AddAddressActivity with request code 997 either reload the list (RESULT_OK) or, for
 * code 666, delete the address that was opened for editing.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.personal.IView.IAddressV;
import net.dortelio.colorgril.personal.presenter.AddressP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddressP;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.EmptyRecyclerView;

public class AddressActivity extends BaseActivity implements IAddressV {

    private IAddressP mAddressP;
    private RvCommonAdapter mAddressAdapter;
    private ArrayList<Address> mAddresses;
    private EmptyRecyclerView mRvAddress;
    private boolean isSelect;
    /**
     * Set while rows are bound to the last bound row flagged IsDefault, so DefaultAddressSuccess
     * can clear its flag.
     */
    private Address mDefaultAddress;
    /**
     * Remembered on an edit click so that a 666 result from the editor knows which address to
     * delete.
     */
    private Address mEditAddress;

    /**
     * 根据module
     * 选择或者管理地址
     */
    @Override
    public void initToolbar() {
        int module = getIntent().getIntExtra("module", -1);
        // 118 turns on select mode; any other value, including the missing-extra default -1, means
        // manage only.
        if (module == 118) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        InitToolbar(R.string.address, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        /**地址列表*/
        mRvAddress = (EmptyRecyclerView) findViewById(R.id.rv_address);
        mRvAddress.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = View.inflate(this,R.layout.layout_empty,null);
        mRvAddress.setEmptyView(emptyView);
        initData();
    }

    @Override
    public void initData() {
        // Reuses an existing presenter when the list is reloaded.
        mAddressP = mAddressP == null ? new AddressP(this) : mAddressP;
        mAddressP.doAddressList();
    }

    /**
     * @see R.id.tv_add_address
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_address:
                // 997 matches the request code that onActivityResult checks.
                startAddActivity(this, AddAddressActivity.class, 997, true, null);
                break;
        }
    }

    @Override
    public void AddressSuccess(ArrayList<Address> addresses) {
        mAddresses = addresses;
        // A fresh adapter is built on every load.
        mAddressAdapter = new RvCommonAdapter<Address>(this, mAddresses, R.layout.address_item) {
            @Override
            public void convert(CommonViewHolder holder, final Address address) {
                    ZLog.i("convert","====================");
                    holder.setText(R.id.tv_name, address.Consignee);
                    holder.setText(R.id.tv_phone, address.Mobile);
                    holder.setText(R.id.tv_address, address.AddressPre +" "+ address.Address);
                    if (address.IsDefault) {
                        mDefaultAddress = address;
                        holder.setImageResource(R.id.check, R.drawable.check_active_icon);
                    }else {
                        holder.setImageResource(R.id.check, R.drawable.check_icon);
                    }
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCommonDialog(R.string.make_sure_delete_,true,new CommonDialogListen(){

                                @Override
                                public void rightButtonClick() {
                                    dismissCommonDialog();
                                    // The presenter call only runs after the dialog's confirm
                                    // button; the row is removed later in DelAddressSuccess.
                                    mAddressP.delAddressItem(address);/**删除地址*/
                                }
                            });
                        }
                    });
                    holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEditAddress = address;
                            startAddActivity(AddressActivity.this, AddAddressActivity.class, 997, false, JSON.toJSONString(mEditAddress));
                        }
                    });
                    holder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the check of the current default does nothing.
                            if (!address.IsDefault) {
                                mAddressP.doDefaultAddress(address);/**设为默认地址*/
                            }
                        }
                    });
            }
        };
        /**
         * 模块一 {@link isSelect = true }点击地址则选中她
         */
        mAddressAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In manage mode a row tap is ignored; the row's own buttons still work.
                if(isSelect){
                    Intent i = new Intent();
                    i.putExtra("data", JSON.toJSONString(mAddresses.get(position)));
                    setResult(RESULT_OK,i);
                    finish();
                }
            }
        });
        mRvAddress.setAdapter(mAddressAdapter);
    }

    @Override
    public void DelAddressSuccess(Address address) {
        // Removes the matching object from the list given to the adapter, then redraws.
        mAddresses.remove(address);
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void DefaultAddressSuccess(Address address) {
        // no default may have existed before
        if (mDefaultAddress != null) {
            mDefaultAddress.IsDefault = false;
        }
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from AddAddressActivity, started with 997, are handled here.
        if (requestCode == 997) {
            switch (resultCode) {
                case RESULT_OK:
                    mAddressP.doAddressList();
                    break;
                case 666:
                    // 666 comes from the editor's delete confirmation, so the remembered
                    // mEditAddress is deleted here.
                    mAddressP.delAddressItem(mEditAddress);
                    break;
            }
        }
    }
}
