/*
 * A screen that lists purchasable products for the signed-in user, above the user's account,
 * server and role. The layout may hold a list, a grid or both, and each one found gets its own
 * adapter and click listener. Product loading is started through CoinManager with a callback to
 * this view. buildPaymentParam turns a chosen ProductItem plus the current user's server and role
 * into a PaymentParam. buildPaymentParam reads the user stored by initView, so it needs initView
 * to have run with a user present.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norretro.pay.CoinManager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;

/**
 * 购买商品列表/V币额度列表
 */
public class OtherPayProductItemsView extends BasePayRelativeLayout {
    private ListView productList;
    private GridView productGrid;
    /**
     * When the layout has both a list and a grid, this holds the grid's adapter, because the
     * grid's is created last.
     */
    ProductListAdapter adapter;
    /**
     * Set in initView and later used by buildPaymentParam for server and role fields.
     */
    private MobUser currentUser;
    
    public OtherPayProductItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OtherPayProductItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherPayProductItemsView(Context context) {
        super(context);
    }
    
    @Override
    public void initView() {
        TextView userAccountText = (TextView) findViewByName("user_account_text");
        TextView roleServerText = (TextView) findViewByName("role_server_text");
        TextView roleNameText = (TextView) findViewByName("role_name_text");
        
        // 显示当前用户的身份信息
        currentUser = MobUserManager.getInstance().getCurrentUser();
        if (null != currentUser) {
            StringBuffer account = new StringBuffer();
            String sightseer = getResources().getString(getStringId("vsgm_tony_common_sightseer"));
            // A user of type "0" is shown as the sightseer label, "@" and the user id. Other users
            // are shown by email when it is non-empty, or else by user id.
            if (currentUser.getType().equalsIgnoreCase("0")) {
                account.append(sightseer);
                account.append("@");
                account.append(currentUser.getUserid());
            } else {
                if (null != currentUser.getEmail() && currentUser.getEmail().length() > 0) {
                    account.append(currentUser.getEmail());
                } else {
                    account.append(currentUser.getUserid());
                }
            }
            userAccountText.setText(getResources().getString(getStringId("vsgm_pay_my_account"), account.toString()));
            roleServerText.setText(getResources().getString(getStringId("vsgm_pay_server"), currentUser.getServerName()));
            roleNameText.setText(getResources().getString(getStringId("vsgm_pay_role"), currentUser.getRoleName()));
        }
        
        // 列表形式的布局
        productList = (ListView) findViewByName("product_list");
        // Either widget may be absent from the inflated layout; each is set up only if
        // findViewByName returns it.
        if (null != productList) {
            adapter = new ProductListAdapter(this);
            productList.setAdapter(adapter);
            productList.setOnItemClickListener(new ProductItemClickListener(this));
        }
        
        // 网格形式的布局
        productGrid = (GridView) findViewByName("pay_product_grid");
        if (null != productGrid) {
            adapter = new ProductListAdapter(this);
            productGrid.setAdapter(adapter);
            productGrid.setOnItemClickListener(new ProductGridClickListener(this));
        }
        
        // 加载商品列表
        if (null != currentUser && null != CoinManager.INSTANCE.loadProductItems(currentUser, new ProductItemsCallback(this))) {
            // Shown only when there is a user and loadProductItems returns a non-null value; a
            // null return leaves no progress indicator.
            showProgress();
        }
    }

    /**
     * 生成支付参数
     */
    PaymentParam buildPaymentParam(ProductItem item) {
        // The category becomes the description and quantity plus gold name becomes the extra, so
        // "100" and "gold" give "100gold"; Float.valueOf throws NumberFormatException on a
        // non-numeric amount.
        String mProductDescription = item.category;
        String mExtra = item.quantity + item.goldName;
        float amount = Float.valueOf(item.amount);
        PaymentParam mParam = new PaymentParam(currentUser.getServerId(), currentUser.getServerName(),
                currentUser.getUserid(), currentUser.getRoleId(), currentUser.getRoleName(),
                mProductDescription, mExtra, amount, item.currencyCode, "");
        return mParam;
    }
    
    @Override
    public String getViewTitle() {
        return getStringByName("vsgm_tony_float_payment");
    }

    /**
     * 生成该页面的View对象
     * @param context 上下文对象
     */
    public static OtherPayProductItemsView createProductItemsView(Context context) {
        OtherPayProductItemsView view = (OtherPayProductItemsView)inflateLayout(context, "vsgm_tony_pay_view_product_items");
        return view;
    }
}
