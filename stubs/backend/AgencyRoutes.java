/*
 * Part of the backend stand-in (see BackendServer): agencies: areas, balances, sellers and withdrawals.
 * Collections: agents (a user's agency areas, bean AgencyInfo + UserId, AreaId = the county's region
 * id, ArrearAmt = what the area owes, which blocks withdrawing), agentAccounts (changes of
 * agents.Account, bean AgencyAcount), agentCashes (an area's withdrawals, bean AgencyChargeAccount +
 * UserId, BankId), agentTrades (two-level trades, bean TradeExt; ParentId "0" = first level; the
 * sellers' TradeId is a second-level id). An area's sellers are the core sellers of its county.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

class AgencyRoutes {

    /** The fee of a withdrawal. */
    static final double CASH_FEE = 0.02;

    static void register(BackendServer s) {
        s.route("Agency", "AgentsInfo", req -> {
            JSONArray agents = s.db.where("agents", "UserId", req.user().get("UserId"));
            double total = 0;
            for (Object o : agents) total += ((JSONObject) o).getDoubleValue("Account");
            return BackendServer.page(agents, req.integer("pageIndex"), 10).put("Account", BackendServer.money(total));
        });
        s.route("Agency", "MyAgents", req -> s.db.where("agents", "UserId", req.user().get("UserId")));
        s.route("Agency", "AgentInfo", req -> agent(req, req.lng("agentId")));
        s.route("Agency", "AccountDayDetail", req -> {
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (Object o : accounts(s, req)) {
                JSONObject change = (JSONObject) o;
                String day = format("yyyy-MM-dd", change.getLongValue("CreateTime"));
                JSONObject sum = days.get(day);
                if (sum == null) {
                    sum = new JSONObject();
                    sum.put("AgentId", change.get("AgentId"));
                    sum.put("CreateDate", day);
                    sum.put("CreateTime", change.get("CreateTime"));
                    sum.put("Account", 0.0);
                    sum.put("RecCount", 0);
                    days.put(day, sum);
                }
                sum.put("Account", BackendServer.money(sum.getDoubleValue("Account") + change.getDoubleValue("ChangeAmt")));
                sum.put("RecCount", sum.getIntValue("RecCount") + 1);
            }
            return BackendServer.page(new JSONArray(new ArrayList<Object>(days.values())), req.integer("pageIndex"), 10);
        });
        s.route("Agency", "AccountDetail", req -> BackendServer.page(accounts(s, req), req.integer("pageIndex"), 10));
        s.route("Agency", "Sellers", req -> {
            JSONArray agents = agents(s, req);
            String tradeId = req.str("tradeId");
            String status = req.str("status");
            JSONArray list = new JSONArray();
            for (Object a : agents) {
                JSONObject agent = (JSONObject) a;
                for (Object o : sellers(s, agent)) {
                    JSONObject seller = (JSONObject) o;
                    if ((tradeId == null || inTrade(s, seller.getString("TradeId"), tradeId))
                            && (status == null || status.equals(seller.getString("Status")))) {
                        JSONObject copy = (JSONObject) seller.clone();
                        copy.put("AgentId", agent.get("AgentId"));
                        copy.put("AgentNo", agent.get("AgentNo"));
                        list.add(copy);
                    }
                }
            }
            return BackendServer.page(list, req.integer("pageIndex"), 10);
        });
        s.route("Agency", "Trades", req -> {
            JSONArray sellers = sellers(s, agent(req, req.lng("agentId")));
            String parentId = req.str("parentId");
            JSONArray trades = new JSONArray();
            for (Object o : s.db.where("agentTrades", "ParentId", parentId == null ? "0" : parentId)) {
                JSONObject trade = (JSONObject) ((JSONObject) o).clone();
                int count = 0;
                for (Object seller : sellers) {
                    if (inTrade(s, ((JSONObject) seller).getString("TradeId"), trade.getString("TradeId"))) count++;
                }
                trade.put("RecCount", count);
                trades.add(trade);
            }
            return trades;
        });
        s.route("Agency", "AllowCashAccount", req -> {
            JSONObject agent = agent(req, req.lng("agentId"));
            return new BackendServer.Reply(agent.getDoubleValue("Account")).put("TotalAmount", agent.getDoubleValue("ArrearAmt"));
        });
        s.route("Agency", "CashCommit", req -> {
            JSONObject user = req.user();
            JSONObject agent = agent(req, req.lng("agentId"));
            req.checkPayPsd(user);
            double amount = req.dbl("cashAmt");
            if (amount <= 0) {
                throw new BackendServer.ApiException(1, "提现金额须大于0");
            }
            if (agent.getDoubleValue("ArrearAmt") > 0) {
                throw new BackendServer.ApiException(1, "该区域有欠款，暂不能提现");
            }
            if (amount > agent.getDoubleValue("Account")) {
                throw new BackendServer.ApiException(1, "余额不足");
            }
            JSONObject bank = req.own("banks", "FlowId", req.lng("bankId"), "银行卡不存在");
            long now = BackendServer.now();
            JSONObject cash = new JSONObject();
            cash.put("CashId", s.db.nextId("agentCashes", "CashId"));
            cash.put("UserId", user.get("UserId"));
            cash.put("AgentId", agent.get("AgentId"));
            cash.put("BankId", bank.get("FlowId"));
            cash.put("ApplyAmt", amount);
            cash.put("Poundage", BackendServer.money(amount * CASH_FEE));
            cash.put("CashAmt", BackendServer.money(amount - amount * CASH_FEE));
            cash.put("ProcessFlag", 0);
            cash.put("TransferFlag", 0);
            cash.put("CreateTime", now);
            s.db.insert("agentCashes", cash);
            agent.put("Account", BackendServer.money(agent.getDoubleValue("Account") - amount));
            JSONObject change = new JSONObject();
            change.put("FlowId", s.db.nextId("agentAccounts", "FlowId"));
            change.put("AgentId", agent.get("AgentId"));
            change.put("BusType", 2);
            change.put("BusId", "TX" + cash.get("CashId"));
            change.put("ChangeAmt", -amount);
            change.put("Account", agent.get("Account"));
            change.put("Explain", "提现到" + bank.getString("BankName"));
            change.put("CreateTime", now);
            s.db.insert("agentAccounts", change);
            return true;
        });
        s.route("Agency", "CashDetail", req -> {
            String date = req.str("queryDate");
            JSONArray list = new JSONArray();
            for (Object o : s.db.where("agentCashes", "UserId", req.user().get("UserId"))) {
                JSONObject cash = (JSONObject) o;
                if ((date == null || format("yyyyMMdd", cash.getLongValue("CreateTime")).equals(date))
                        && (req.str("agentId") == null || req.str("agentId").equals(cash.getString("AgentId")))) {
                    list.add(cash);
                }
            }
            return BackendServer.page(BackendServer.newestFirst(list), req.integer("pageIndex"), 10);
        });
    }

    /** The user's area of that id. */
    private static JSONObject agent(BackendServer.Req req, long agentId) throws BackendServer.ApiException {
        return req.own("agents", "AgentId", agentId, "代理区域不存在");
    }

    /** The area agentId names, or all the user's areas when there is none. */
    private static JSONArray agents(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        if (req.str("agentId") == null) {
            return s.db.where("agents", "UserId", req.user().get("UserId"));
        }
        JSONArray one = new JSONArray();
        one.add(agent(req, req.lng("agentId")));
        return one;
    }

    /** The changes of the user's areas (or of agentId's), on queryDate's month or day, newest first. */
    private static JSONArray accounts(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        String date = req.str("queryDate");
        JSONArray list = new JSONArray();
        for (Object a : agents(s, req)) {
            for (Object o : s.db.where("agentAccounts", "AgentId", ((JSONObject) a).get("AgentId"))) {
                if (date == null || format("yyyyMMdd", ((JSONObject) o).getLongValue("CreateTime")).startsWith(date)) {
                    list.add(o);
                }
            }
        }
        return BackendServer.newestFirst(list);
    }

    private static JSONArray sellers(BackendServer s, JSONObject agent) {
        return s.db.where("sellers", "County", agent.get("AreaId"));
    }

    /** Whether the seller's trade is the trade or one of its children. */
    private static boolean inTrade(BackendServer s, String sellerTrade, String tradeId) {
        if (tradeId.equals(sellerTrade)) return true;
        JSONObject trade = s.db.find("agentTrades", "TradeId", sellerTrade);
        return trade != null && tradeId.equals(trade.getString("ParentId"));
    }

    /** Days as the app shows them (Beijing time). */
    private static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(seconds * 1000L));
    }
}
