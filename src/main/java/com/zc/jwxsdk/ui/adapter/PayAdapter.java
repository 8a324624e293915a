/*
 * Shows a list of SdkPayType entries as RecyclerView rows with an icon, a name, a checked or
 * unchecked box and one shared discount badge, and passes row taps on to an IPayChoiceListener.
 * onCreateViewHolder inflates the row layout by resource name, ViewHolder looks up its child views
 * by id name, and onBindViewHolder fills them from the list item at that position. The list and
 * the discount string are fixed at construction. setListener must be called before any row is
 * tapped, because the click handler calls the listener directly.
 */
package com.zc.jwxsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zc.jwxsdk.entity.pay.SdkPayType;
import com.zc.jwxsdk.utils.ResourceUtils;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    private final Context context;//相关的上下文操作环境
    private final List<SdkPayType> payTypes;//展示的数据列表
    private IPayChoiceListener listener;//每一个item视图的监听器
    /**
     * The same value applies to every row; "10" hides the badge, and any other value is shown with
     * a 折 suffix.
     */
    private final String discount;//当前游戏支持的折扣信息

    public PayAdapter(Context context, List<SdkPayType> payTypes,String discount) {
        this.context = context;
        this.payTypes = payTypes;
        this.discount = discount;
    }



    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PayAdapter.ViewHolder holder, int position) {

        SdkPayType payType = payTypes.get(position);
        //加载图片数据
        Picasso.with(context).load(payType.getPay_icon()).into(holder.ivLogo);
        //赋值支付名称信息
        holder.tvPayName.setText(payType.getPay_name());
        //根据当前数据的该项的值是否是首选项，如果是就让这一项是选中状态
        if (payType.isIs_first_choice() == 1){
            // The checkbox state comes only from is_first_choice being 1. The adapter keeps no
            // selection of its own, so moving the check means changing the data and rebinding.
            holder.ivCb.setImageResource(ResourceUtils.getResId("drawable","jwx_cb_check"));
        }else {
            holder.ivCb.setImageResource(ResourceUtils.getResId("drawable","jwx_cb_uncheck"));
        }
        //表示无折扣
        if (discount.equals("10")){
            //不让折扣显示出来
            holder.zkRoot.setVisibility(View.INVISIBLE);
        }else {//表示有折扣
            // For example, a discount of "9.5" makes the badge read "9.5折".
            holder.zkRoot.setVisibility(View.VISIBLE);
            holder.tvZk.setText(discount + "折" );
        }
        //条目视图的点击监听回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so the
                // reported index follows the row if items shift after binding.
                listener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public PayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //找到相关的布局文件
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResId("layout", "jwx_item_pay_type_p"), null);
        return new PayAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;//支付系统的icon图标
        TextView tvPayName;//支付系统的名称信息
        ImageView ivCb;//当前支付系统是否是选中状态
        FrameLayout zkRoot;//显示当前游戏的折扣信息
        TextView tvZk; //显示当前游戏的折扣，是几折的信息

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(ResourceUtils.getResId("id","sdk_iv_payItem_icon"));
            tvPayName = itemView.findViewById(ResourceUtils.getResId("id","sdk_tv_payItem_name"));
            ivCb = itemView.findViewById(ResourceUtils.getResId("id","sdk_iv_payCb"));
            zkRoot = itemView.findViewById(ResourceUtils.getResId("id","sdk_fl_zkRoot"));
            tvZk = itemView.findViewById(ResourceUtils.getResId("id","sdk_tv_zk"));
        }
    }
    //每一个条目视图的点击监听回调
    public interface IPayChoiceListener{
        void onItemClick(int pos);
    }
}
