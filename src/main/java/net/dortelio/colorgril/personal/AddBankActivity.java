/*
 * Adds a new bank card or edits an existing one, with the mode taken from the boolean extra
 * "module". In edit mode the JSON extra "data" fills the form. The bank name comes from a popup
 * list that is fetched from the presenter on first use and then cached. Save checks the fields in
 * a fixed order and validates the digits with RegexUtil. It then writes the form into mBank and
 * hands it to the presenter. While the user types, the card number field is reformatted into
 * groups of four characters.
 */
package net.dortelio.colorgril.personal;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.IView.IAddBankV;
import net.dortelio.colorgril.personal.presenter.AddBankP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddBankP;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.ChooseBankPop;

/**
 * 完成 添加和 编辑 判断类型
 * * @see R.id.ll_select_bank
 *      @see R.id.tv_save
 */
public class AddBankActivity extends BaseActivity implements IAddBankV ,ChooseBankPop.BankSelectListen{
    private IAddBankP mAddBankP;
    private boolean isAdd;
    /**要添加或者编辑的银行卡*/
    private Bank mBank;
    private TextView mTvBankName;
    private EditText mEtBankNumber,mEtName,mEtOpenBank;
    private RadioButton mRbDepositCard,mRbCreditCard;
    private RadioGroup mRgBankType;
    /**
     * Null until a non-empty list arrives, so only the first bank click (or clicks after an empty
     * result) calls the presenter.
     */
    private List<Bank> mBanks;
    private ChooseBankPop mChooseBankPop;

    @Override
    public void initToolbar() {
        isAdd = getIntent().getBooleanExtra("module", true);
        if (isAdd) {
            InitToolbar(R.string.title_add_bank, true, true, false, 0, false, 0, false, false);
            mBank = new Bank();
        } else {
            InitToolbar(R.string.title_edit_bank, true, true, false, 0, false, R.string.delete, false, false);
            String json = getIntent().getStringExtra("data");
            mBank = JSON.parseObject(json, Bank.class);
        }

    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    public void initSuccessView() {
        mTvBankName = (TextView) findViewById(R.id.tv_bankname);
        mEtBankNumber = (EditText) findViewById(R.id.bank_number);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtOpenBank = (EditText) findViewById(R.id.et_open_bank);
        mRgBankType =(RadioGroup) findViewById(R.id.bank_type_select);
        mRbDepositCard = (RadioButton) findViewById(R.id.chuxuka);
        mRbCreditCard = (RadioButton) findViewById(R.id.xinyongka);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.ll_select_bank).setOnClickListener(this);
        // Only the card number field is watched, and afterTextChanged uses that to regroup the
        // digits.
        mEtBankNumber.addTextChangedListener(this);
        initData();
    }

    @Override
    public void initData() {
        mAddBankP = new AddBankP(this);
        if (!isAdd) {
            mTvBankName.setText(mBank.BankName);
            mEtName.setText(mBank.AccountName);
            mEtOpenBank.setText(mBank.BankAddress);
            mEtBankNumber.setText(mBank.AccountNo);
            // CardType 0 checks the deposit button and any other value checks the credit button;
            // save writes back 0 or 1 the same way.
            if (mBank.CardType == 0) {
                mRbDepositCard.setChecked(true);
            } else {
                mRbCreditCard.setChecked(true);
            }
        }
    }

    /**
     * @see R.id.ll_select_bank
     *      @see R.id.tv_save
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_select_bank:/**获取银行卡列表并选择*/
                if (mBanks == null) {
                    mAddBankP.doBanks();
                } else {
                    showBankSelect();
                }
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    @Override
    public void save() {
        String name = mEtName.getText().toString().trim();
        String numberStr = mEtBankNumber.getText().toString().trim();
        String openBank = mEtOpenBank.getText().toString().trim();
        String bankName = mTvBankName.getText().toString().trim();
        // The checks run in order and only the first failure is shown: name empty, special
        // symbols, digits, then bank name, card number and opening bank.
        if (TextUtils.isEmpty(name)) {
            WWToast.showShort(R.string.account_name_not_empty);
        } else if (RegexUtil.checkHasSpecial(name)) {
            WWToast.showShort(R.string.account_name_cannot_contain_special_symbol);
        } else if (RegexUtil.checkHasNum(name)) {
            WWToast.showShort(R.string.account_name_cannot_contain_number);
        }else if(TextUtils.isEmpty(bankName)){
            WWToast.showShort(R.string.choice_bank);
        }else if (TextUtils.isEmpty(numberStr)) {
            WWToast.showShort(R.string.bank_card_not_empty);
        }else if (TextUtils.isEmpty(openBank)) {
            WWToast.showShort(R.string.bank_name_not_empty);
        }else {
            // Removes the grouping spaces before validation, e.g. "1234 5678 9" becomes
            // "123456789".
            String number = numberStr.replaceAll(" ", "");
            // When the check fails, the method returns before mBank is touched.
            if (!RegexUtil.getBankCardCheckCode(number)) {
                WWToast.showShort(R.string.bank_card_input_error);
                return;
            } else {
                mBank.AccountName = name;
                mBank.AccountNo = number;
                mBank.BankAddress = openBank;
                // If neither radio button is checked, the id is not chuxuka and CardType becomes
                // 1.
                if (mRgBankType.getCheckedRadioButtonId() == R.id.chuxuka) {
                    mBank.CardType = 0;
                } else {
                    mBank.CardType = 1;
                }
            }
            mAddBankP.editSave(mBank,isAdd);
        }
    }

    @Override
    public void showBankSelect() {
        // The popup is created once with the list present at that time and reused afterwards.
        if(mChooseBankPop == null){
            mChooseBankPop = new ChooseBankPop(this,R.layout.activity_add_bank,mBanks);
            mChooseBankPop.setListen(this);
        }
        mChooseBankPop.showChooseWindow();
    }

    @Override
    public void SaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void BanksGetSuccess(List<Bank> banks) {
        // An empty or null list leaves mBanks null, so the next click fetches again.
        if(banks == null ||banks.size() == 0){
            WWToast.showShort("银行卡列表为空");
        }else {
            mBanks = banks;
            showBankSelect();
        }
    }

    @Override
    public void bankSelect(Bank bank) {
        // Only the bank identity fields are copied here; the account fields are copied in save.
        mBank.BankName = bank.BankName;
        mBank.BankIco = bank.BankIco;
        mBank.BankNo = bank.BankNo;
        mTvBankName.setText(bank.BankName);
        if(mChooseBankPop.isShowing()){
            mChooseBankPop.dismissWindow();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Works on the text with all spaces removed, so regrouping is the same however the spaces
        // got there.
        String str = s.toString().trim().replace(" ", "");
        String newString = "";
        // Text shorter than four characters is left as typed.
        if (str.length() >= 4) {
            // The listener is detached so the setText below does not call this method again.
            mEtBankNumber.removeTextChangedListener(this);
            //增加空格
            for (int i = 0; i < str.length(); i++) {
                newString = newString + str.charAt(i);
                // Adds a space after every fourth character, e.g. "12345678" gives "1234 5678 ",
                // and the trailing space is then cut to "1234 5678".
                if ((i + 1) % 4 == 0) {
                    newString += " ";
                }
            }
            //过滤多余的空格
            if (newString.endsWith(" ")) {
                newString = newString.substring(0, newString.length() - 1);
            }
            //输入框插入新的字符串
            mEtBankNumber.setText(newString);
            mEtBankNumber.addTextChangedListener(this);
            // Moves the caret to the end, since setText puts it back at the start.
            mEtBankNumber.setSelection(mEtBankNumber.getText().toString().length());
        }
    }
}
