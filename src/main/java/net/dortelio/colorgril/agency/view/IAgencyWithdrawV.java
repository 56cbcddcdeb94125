/*
 * Callback contract for a withdrawal view: it learns whether a password exists, receives bank and
 * agent lists and the allowed cash range, and handles area selection and commit.
 */
package net.dortelio.colorgril.agency.view;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Bank;

public interface IAgencyWithdrawV extends IBaseView {
    public void InitIsPwdSuccess(boolean hastPwd);

    public void BankSuccess(ArrayList<Bank> mList);

    public void setBankInfo(Bank bank);

    public void MyAgentsSuccess(List<AgencyInfo> mList);

    public void setAgentInfo(AgencyInfo agentInfo);

    /**
     * Both bounds arrive together as doubles in a single callback.
     */
    public void AllowCashAccountSuccess(double min, double max);

    public void selectArea();

    public void commit();
}
