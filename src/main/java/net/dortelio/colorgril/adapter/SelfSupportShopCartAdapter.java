/*
 * Backs an expandable list of a cart grouped by vendor: groups come from a list, and each group's
 * products come from a map keyed by the group's index. Every bind sets checkbox state from the
 * model and attaches fresh listeners that first update the model's chosen flag and then tell the
 * CheckInterface. The plus and minus buttons go straight to the ModifyCountInterface together with
 * the count view. Both interfaces are called directly by the listeners, so they need to be set
 * before the list is shown.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;

/**
 * 商城购物车：按供应商分组，组和商品都可勾选，商品可加减数量。
 * 勾选和加减交给CheckInterface / ModifyCountInterface处理。
 */
public class SelfSupportShopCartAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ShopCarSelfSupportGroup> mGroups = new ArrayList<>();
    /**
     * Keys are group indexes 0..n-1 matching mGroups; a missing key makes getChildrenCount report
     * 0 for that group.
     */
    private Map<Integer, List<ShopCarSelfSupport>> mChildren = new HashMap<>();
    private CheckInterface mCheckInterface;
    private ModifyCountInterface mModifyCountInterface;

    public SelfSupportShopCartAdapter(Context context) {
        mContext = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        mCheckInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        mModifyCountInterface = modifyCountInterface;
    }

    /**
     * Both structures are replaced together and the list is refreshed, so their indexes stay in
     * step.
     */
    public void setData(List<ShopCarSelfSupportGroup> groups, Map<Integer, List<ShopCarSelfSupport>> children) {
        mGroups = groups;
        mChildren = children;
        notifyDataSetChanged();
    }

    /**
     * Returns the list held by the adapter: the same group objects whose chosen flags the checkbox
     * listeners update.
     */
    public List<ShopCarSelfSupportGroup> getData() {
        return mGroups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ShopCarSelfSupport> children = mChildren.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects a product list to exist for the group.
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field and listener below is set again on each bind, not only
        // when the row is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.shop_car_group_item, null);
        }
        final ShopCarSelfSupportGroup group = mGroups.get(groupPosition);
        final CheckBox cbGroup = (CheckBox) convertView.findViewById(R.id.cb_group);
        ((TextView) convertView.findViewById(R.id.tv_vender_name)).setText(group.VenderName);
        cbGroup.setEnabled(group.isEnabled());
        // The state is set before the new listener is attached; an OnClickListener is not fired by
        // this programmatic change.
        cbGroup.setChecked(group.isChoosed());
        cbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag is written before the callback so the handler sees the new state.
                group.setChoosed(cbGroup.isChecked());
                mCheckInterface.checkGroup(groupPosition, cbGroup.isChecked());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.shop_car_child_item, null);
        }
        final ShopCarSelfSupport product = (ShopCarSelfSupport) getChild(groupPosition, childPosition);
        final CheckBox cbChild = (CheckBox) convertView.findViewById(R.id.cb_child);
        final TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        final TextView tvNotEnough = (TextView) convertView.findViewById(R.id.tv_not_enough);
        ImageUtils.setCommonImage(mContext, product.ImageUrl, (ImageView) convertView.findViewById(R.id.iv_product));
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(product.ProductName);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(MyViewUtils.numberFormatPrice(product.SalePrice));
        tvCount.setText(String.valueOf(product.Quantity));
        // 状态：8库存不足，9已售完，0已下架
        if (product.Status == 8) {
            tvNotEnough.setVisibility(View.VISIBLE);
            tvNotEnough.setText(R.string.stock_not_enough);
        } else if (product.Status == 9) {
            tvNotEnough.setVisibility(View.VISIBLE);
            tvNotEnough.setText(R.string.sold_out);
        } else if (product.Status == 0) {
            tvNotEnough.setVisibility(View.VISIBLE);
            tvNotEnough.setText(R.string.off_shelf);
        } else {
            tvNotEnough.setVisibility(View.GONE);
        }
        cbChild.setEnabled(product.isEnabled());
        cbChild.setChecked(product.isChoosed());
        cbChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(cbChild.isChecked());
                mCheckInterface.checkChild(groupPosition, childPosition, cbChild.isChecked());
            }
        });
        convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's current checked state and the count view, so the handler can
                // show the new quantity without a full refresh.
                mModifyCountInterface.doIncrease(groupPosition, childPosition, tvCount, cbChild.isChecked());
            }
        });
        convertView.findViewById(R.id.tv_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease also receives the warning label, so the handler can update it as well.
                mModifyCountInterface.doDecrease(groupPosition, childPosition, tvCount, cbChild.isChecked(), tvNotEnough);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets product rows receive clicks.
        return true;
    }

    public interface CheckInterface {
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    public interface ModifyCountInterface {
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked, TextView tvNotEnough);
    }
}
