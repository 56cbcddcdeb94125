/*
 * Adds a new address or edits an existing one, and picks the region from a three-level wheel
 * picker. The boolean extra "module" selects the mode. In edit mode the JSON extra "data" is
 * parsed into mAddress and shown in the form. The text fields cache their trimmed contents on
 * every change, and the save click passes those values, the region label and mAddress to the
 * presenter. Each wheel move at province or city level asks the presenter for the dependent lists.
 * RegionSuccess then hands those lists back to the single picker instance along with the
 * remembered wheel positions.
 */
package net.dortelio.colorgril.personal;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.personal.IView.IAddAddressV;
import net.dortelio.colorgril.personal.presenter.AddAddressP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddAddressP;

/**
 * 完成添加和编辑功能
 * @see rl_region, tv_save
 */
public class AddAddressActivity extends BaseActivity implements IAddAddressV , WheelOptions.OnOptionSelectListener {
    /**
     * Cached trimmed field texts, refreshed from all three fields on any change; in add mode they
     * stay null until the user types.
     */
    private String mConsigneeText, mPhoneText, mRegionDetailText;
    private EditText mEtConsignee, mEtPhone, mEtRegionDetail;
    private TextView mTvRegion;
    private IAddAddressP mAddAddressP;
    /**
     * True in add mode; a missing "module" extra also counts as add.
     */
    private boolean isAdd;
    private Address mAddress;
    private OptionsPickerView mPvOptions;
    /**
     * The three lists below are the picker's current contents per wheel level, replaced wholesale
     * by each RegionSuccess call.
     */
    private List<Region> options1Items;
    private List<Region> options2Items;
    private List<Region> options3Items;
    /**省份记录的position*/ private int provincePosion;
    /**城市记录的position*/ private int cityPosion;
    /**
     * True when the last wheel change was at city level, so the rebuilt picker keeps the city
     * position instead of resetting it to 0.
     */
    private boolean isCityChange;

    @Override
    public void initToolbar() {
        isAdd = getIntent().getBooleanExtra("module", true);
        if (isAdd) {
            InitToolbar(R.string.title_add_address, true, true, false, 0, false, 0, false, false);
            mAddress = new Address();
        } else {
            /***编辑地址 可删除*/
            InitToolbar(R.string.title_edit_address, true, true, false, 0, true, R.string.delete, false, false);
            // Edit mode expects the address being edited as JSON under "data"; its ids are updated
            // in place by the picker and sent back on save.
            String json = getIntent().getStringExtra("data");
            mAddress = JSON.parseObject(json, Address.class);
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initSuccessView() {
        mEtConsignee = (EditText) findViewById(R.id.et_region_consignee);
        mEtPhone = (EditText) findViewById(R.id.et_region_phone);
        mEtRegionDetail = (EditText) findViewById(R.id.et_region_detail);
        // Listeners are attached before initData fills the fields, so in edit mode the setText
        // calls already run onTextChanged and fill the cached texts.
        mEtConsignee.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtRegionDetail.addTextChangedListener(this);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        findViewById(R.id.tv_region_save).setOnClickListener(this);
        findViewById(R.id.rl_region).setOnClickListener(this);
        initData();
    }

    @Override
    public void initData() {
        mAddAddressP = new AddAddressP(this);
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        if (!isAdd) {
            mEtConsignee.setText(mAddress.Consignee);
            mEtPhone.setText(mAddress.Mobile);
            mEtRegionDetail.setText(mAddress.Address);
            // AddressPre is the space-joined region label built in onOptionsSelect, so it is shown
            // back unchanged.
            mTvRegion.setText(mAddress.AddressPre);
        }
    }

    /**
     * @see rl_region, tv_save
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_region:
                InitRegion();
                break;
            case R.id.tv_region_save:
                // The region is read from the label rather than cached, and unchanged fields in
                // add mode are passed as null.
                mAddAddressP.editSave(mConsigneeText, mPhoneText, mTvRegion.getText().toString().trim(), mRegionDetailText, mAddress, isAdd);
                break;
        }
    }

    @Override
    public void rightTvOnClick() {
        showCommonDialog(R.string.make_sure_delete_, true, new CommonDialogListen() {
            @Override
            public void rightButtonClick() {
                // 666 is the result code AddressActivity handles by deleting the address it sent
                // for editing.
                setResult(666);
                dismissCommonDialog();
                finish();
            }
        });

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        mConsigneeText = mEtConsignee.getText().toString().trim();
        mPhoneText = mEtPhone.getText().toString().trim();
        mRegionDetailText = mEtRegionDetail.getText().toString().trim();
    }

    @Override
    public void InitRegion() {
        // Every open of the picker starts from the first province and city before the top-level
        // lists are requested with a null parent id.
        provincePosion = 0;
        cityPosion = 0;
        isCityChange = false;
        mAddAddressP.doRegion(null,0,0);
    }

    @Override
    public void SaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void RegionSuccess(List<Region> options1Items, List<Region> options2Items, List<Region> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;

        // The picker is built only once; later calls just swap in the new lists and restore the
        // remembered wheel positions.
        if (mPvOptions == null) {
            //条件选择器初始化
            mPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Joins the chosen names with spaces, e.g. province "A", city "B", county "C"
                    // gives "A B C", and copies each level's Id into mAddress; an empty level is
                    // skipped.
                    String tx = "";
                    if (AddAddressActivity.this.options1Items != null && AddAddressActivity.this.options1Items.size() > 0) {
                        tx = tx + AddAddressActivity.this.options1Items.get(options1).Name;
                        mAddress.Province = AddAddressActivity.this.options1Items.get(options1).Id;
                    }
                    if (AddAddressActivity.this.options2Items != null && AddAddressActivity.this.options2Items.size() > 0) {
                        tx = tx + " " + AddAddressActivity.this.options2Items.get(options2).Name;
                        mAddress.City = AddAddressActivity.this.options2Items.get(options2).Id;
                    }
                    if (AddAddressActivity.this.options3Items != null && AddAddressActivity.this.options3Items.size() > 0) {
                        tx = tx + " " + AddAddressActivity.this.options3Items.get(options3).Name;
                        mAddress.County = AddAddressActivity.this.options3Items.get(options3).Id;
                    } else {
                        // With no third-level list the county id is set to "0".
                        mAddress.County = "0";
                    }
                    mAddress.AddressPre = tx;
                    mTvRegion.setText(tx);
                }
            })
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))/** 设置分割横线颜色 */
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))/** 设置选中项文字颜色 */
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))/** 设置默认文字颜色 */
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))/** 设置取消按钮文字颜色 */
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))/** 设置确认按钮文字颜色 */
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))/** 设置标题栏背景色 */
                    .setBgColor(ContextCompat.getColor(this, R.color.white))/**设置滚轮背景色*/
                    .setContentTextSize(16)/** 设置滚轮文字大小 */
                    .setSubCalSize(16)/** 设置头部按钮的文字大小 */
                    .build();
            // Passing this as the wheel listener is what routes wheel moves to onOption1Select and
            // onOption2Select.
            mPvOptions.setNPicker(this.options1Items, this.options2Items, this.options3Items, this);
            mPvOptions.show();
        } else {
            mPvOptions.setNPicker(this.options1Items, this.options2Items, this.options3Items, this);
            // Example: moving the province wheel to 3 sets provincePosion 3 and cityPosion 0, so
            // the picker reopens at (3,0,0); then moving the city wheel to 2 reopens it at
            // (3,2,0).
            if (isCityChange) {
                mPvOptions.setSelectOptions(provincePosion,cityPosion,0);
            } else {
                mPvOptions.setSelectOptions(provincePosion,0,0);
            }
            mPvOptions.show();
        }
    }

    @Override
    public void onOption1Select(int options) {
        // Repeats of the current province are ignored; a new province clears the city state and
        // reloads lists for that province's Id.
        if (provincePosion != options) {
            isCityChange = false;
            provincePosion = options;
            cityPosion = 0;
            mAddAddressP.doRegion(options1Items.get(options).Id,-1,0);
        }
    }

    @Override
    public void onOption2Select(int options) {
        if (cityPosion != options) {
            isCityChange = true;
            cityPosion = options;
            // A city change keeps the province position and reloads the lists for the selected
            // city's Id.
            mAddAddressP.doRegion(options2Items.get(options).Id,-1,-1);
        }
    }
}
