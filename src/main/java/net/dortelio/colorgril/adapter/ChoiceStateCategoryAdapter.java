/*
 * Single-choice list of AgencyInfo rows whose text is either the area name or the state name,
 * depending on the type given at construction. The row at the selected position is marked selected
 * and drawn in the main color.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.AgencyInfo;

/**
 * 单选的筛选列表：type 1 列出代理区域(AreaName)，type 2 列出商家状态(StateName)；选中项高亮
 */
public class ChoiceStateCategoryAdapter extends CommonAdapter<AgencyInfo> {

    private final int mType;
    /**
     * -1 means nothing is selected, since no row has that position.
     */
    private int mSelectPos = -1;

    public ChoiceStateCategoryAdapter(Context context, int type) {
        super(context, null, R.layout.item_choice_category);
        mType = type;
    }

    /**
     * 标出选中项并刷新列表
     */
    public void setSelectPos(int position) {
        mSelectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, AgencyInfo info) {
        TextView tvName = holder.getView(R.id.tv_category_name);
        tvName.setText(mType == 1 ? info.AreaName : info.StateName);
        // The position comes from ViewHolder.get, which sets it on every bind, so a recycled row
        // is compared by its new position.
        boolean selected = holder.getPosition() == mSelectPos;
        tvName.setSelected(selected);
        tvName.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.main_color : R.color.main_jet_black));
    }
}
