/*
 * Privacy-guide dialog whose explanation text has tappable 《用户协议》 and 《隐私政策》 links, handled by
 * ClickSpan types 1 and 2. Agreeing stores is_agree as true in LocalStore and reports true through
 * OnDismissCallback. Disagreeing closes the dialog and opens a JWXTipsDialog, whose result either
 * records agreement and reports true or ends the process. Views are injected by their @ViewField
 * names and buttons are wired by their @Click names through DialogKnife in the base onCreate,
 * before initViews fills in the text. The callback must be non-null, because both agree paths call
 * it.
 */
package com.zc.jwxsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zc.jwxsdk.ui.base.JWXBaseDialog;
import com.zc.jwxsdk.ui.view.ClickSpan;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

//协议指引提示弹窗
@Content("jwx_dialog_protocols_guide")
public class JWXProtocolsGuideDialog extends JWXBaseDialog {
    /**
     * Each annotation value is the layout id name that DialogKnife uses to find the view.
     */
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_tv_protocols_explain")
    TextView tvProtocolsExplain;

    @ViewField("sdk_tv_permission_explain")
    TextView tvPermissionExplain;


    /**
     * This callback is only ever called with true; choosing exit in the tips dialog ends the
     * process instead of reporting false.
     */
    public OnDismissCallback dismissCallback;//协议指引提示框的消失回调


    public JWXProtocolsGuideDialog(Context context,OnDismissCallback callback) {
        super(context);
        // With a 1080 px shorter screen side, this gives a window 972 px wide and 826 px tall.
        mScale = 0.9F;
        mPro = 0.85F;
        dismissCallback = callback;
    }

    //同意按钮的点击监听回调
    @Click("sdk_btn_agreed")
    private void agreed(View view){
        //将是否同意协议的本地化标记更新为true
        LocalStoreHolder.store.prefs.put("is_agree", Boolean.TRUE);
        //数据回调
        dismissCallback.isAgreed(true);
        //当前弹窗消失
        dismiss();
    }

    //不同意按钮的点击监听回调
    @Click("sdk_btn_disagreed")
    private void disagreed(View view){
        //二级弹窗展示
        showTips();
        //当前弹窗消失
        dismiss();
    }

    //点击不同意按钮之后之后弹出的二级提示框
    private void showTips(){
        //不同意协议的温馨提示文案信息
        String content = getContext().getString(ResourceUtils.getResId("string", "jwx_disagreed_protocols_tip"));
        //退出事件字符串文案
        String disagreedStr = getContext().getString(ResourceUtils.getResId("string", "jwx_exit"));
        //同意并继续字符串文案
        String agreedStr = getContext().getString(ResourceUtils.getResId("string", "jwx_agreed_and_continue"));
        //Spannable对象(内部包含可以支持点击跳转的富文本)
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(content);
        //设置第一段文字可以支持点击跳转(类型1)
        contentSpan.setSpan(new ClickSpan(getContext(),1),7,13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置第二段文字可以支持点击跳转(类型2)
        contentSpan.setSpan(new ClickSpan(getContext(),2),14,20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置第三段文字可以支持点击跳转(类型3)
        contentSpan.setSpan(new ClickSpan(getContext(),3),30,36, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //创建提示弹窗相关的对象并且弹出
        JWXTipsDialog.create(getContext())
                //设置提示弹窗标题信息
                .setTitleTxt("温馨提示")
                //设置接收的富文本提示信息
                .setContentSpanBuilder(contentSpan)
                //设置不同意按钮的文案信息（退出）
                .setDisAgreed(disagreedStr)
                .setAgreedTxt(agreedStr)//设置同意按钮的文案信息（同意并继续）
                //设置提示弹窗消失的回调监听
                .setDismissCallback(result -> {
                    //用户选择了同意并继续
                    if (result){
                        //将是否同意协议的本地化标记更新为true
                        LocalStoreHolder.store.prefs.put("is_agree", Boolean.TRUE);
                        //回调返回给接口调用者
                        dismissCallback.isAgreed(true);
                    }else {
                        //用户选择了退出，退出应用
                        System.exit(0);
                    }
                })
                .build()
                .show();
    }

    /**
     * Returns the exclusive end index that setSpan needs. For example, for "ab《用户协议》" the start is
     * 2 and the length is 6, so it returns 8. If ps is absent, indexOf gives -1 and the result is
     * ps.length() - 1.
     */
    public int getIndexInString(String protocolsExplainText,String ps){
        //查找目标字符串在原始字符串中开始的索引
        int startIndex = protocolsExplainText.indexOf(ps);
        //返回这个目标字符串在原始字符串中结尾的索引
        return startIndex + ps.length();
    }


    @Override
    public void initViews() {
        tvTitleTxt.setText(getContext().getString(ResourceUtils.getResId("string", "jwx_privacy_guide")));
        tvProtocolsExplain.setTextColor(Color.parseColor("#545454"));
        //相关的文案信息
       String protocolsExplainText = "        在您使用我们服务前，请您务必审慎阅读、充分理解游戏《用户协议》和《隐私政策》的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。\n" +
                "权限和信息包括：";
        // Both indexes are taken from the same string the span is built on, so each span covers
        // the full title including the 《》 brackets.
        int indexAgree = protocolsExplainText.indexOf("《用户协议》");
        int indexSecret = protocolsExplainText.indexOf("《隐私政策》");
        SpannableString contentSpan = new SpannableString(protocolsExplainText);
        //设置《用户协议》可以支持点击跳转
        contentSpan.setSpan(new ClickSpan(getContext(),1),indexAgree,getIndexInString(protocolsExplainText,"《用户协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置《隐私政策》可以支持点击跳转
        contentSpan.setSpan(new ClickSpan(getContext(),2),indexSecret,getIndexInString(protocolsExplainText,"《隐私政策》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置相关的富文本内容
        tvProtocolsExplain.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just before lets ClickSpan receive taps. With a transparent
        // highlight color, a tapped link shows no pressed background.
        tvProtocolsExplain.setHighlightColor(Color.TRANSPARENT);
        tvProtocolsExplain.setText(contentSpan);

        //权限信息说明
        String tip = "-获取电话权限：读取电话状态(设备 MSI/IME 号)信息，用于保障您的账号安全，请您放心该权限不能监听、获取您的任何通话内容与信息；\n\n*上述权限均不会默认或强制开启收集信息。\n";
        // The permission text is plain, with no clickable spans.
        tvPermissionExplain.setText(tip);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
