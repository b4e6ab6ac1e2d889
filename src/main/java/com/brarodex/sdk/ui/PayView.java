/*
 * Shows a grid of payment choices for an Order and starts an Alipay request when the first choice
 * is tapped. The shared adapter reads isTypeView and typeIndex to decide whether it lists
 * PAY_TYPE_NAMES or one row of PAY_CHANNEL_NAMES, with icons from the lazily resolved id tables.
 * onItemClick sends the order last stored by create(). The request runs in the Alipay action, and
 * its result comes back through update(). On SUCCESS, update() copies the trade code into the
 * order and hands the order and the action's string to AliPayLauncher.
 */
package com.brarodex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarodex.sdk.OnPayListener;
import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.ActionSupport;
import com.brarodex.sdk.action.AliPayAction;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.pay.ali.AliPayLauncher;
import com.brarodex.sdk.util.ResourceHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 选择支付类型及方式
 */
public class PayView implements View.OnClickListener, Observer, ISdkView,
		AdapterView.OnItemClickListener {

	private Activity activity;
	private View root;
	public static final String[]	PAY_TYPE_NAMES = new String[] { "支付宝", };
	/**
	 * Rows are chosen by typeIndex, and each name must sit at the same index as its icon in
	 * getPayChannelIds. RechargeView also uses the length of row 1 (13) to place row 2 after it in
	 * one flat index.
	 */
	public static final String[][]	PAY_CHANNEL_NAMES = new String[][] {
			{"支付宝",},
			{"久游一卡通", "骏网一卡通", "网易一卡通", "Q币卡", "盛大卡", "搜狐一卡通", "电信卡", "天宏一卡通", "天下一卡通", "完美一卡通", "易宝e卡通", "征途卡", "纵游一卡通", },
			{"移动充值卡", "联通卡",}
	};
	/**
	 * These caches of resolved drawable ids are filled on the first call to their getter and
	 * returned as is afterwards, so the context passed to later calls is not used.
	 */
	private static int[]	payTypeIds = null;
	private static int[][]	payChannelIds = null;
	public static int[] getPayTypeIds(Context context) {
		if (payTypeIds == null) {
			payTypeIds = new int[PAY_TYPE_NAMES.length];
			payTypeIds[0] = ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_alipay");
		}
		return payTypeIds;
	}
	/**
	 * Builds the icon rows on the first call only. Row 1 lists the thirteen card icons in the
	 * order of PAY_CHANNEL_NAMES row 1, and row 2 lists the two phone card icons.
	 */
	public static int[][] getPayChannelIds(Context context) {
		if (payChannelIds == null) {
			payChannelIds = new int[][] {
					{},
					{
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_jiuyou"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_junnet"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_netrase"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_qqcard"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_sndacard"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_sohu"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_telecom"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_tianhong"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_tianxia"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_wanmei"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_ypcard"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_zhengtu"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_zongyou"),
					},
					{
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_szx"),
						ResourceHelper.getIdentifier(context, "R.drawable.elvetor_cid_unicom"),
					}
			};
		}
		return payChannelIds;
	}

	private ImageView ivBack;
	private GridView gvPayChannels;
	private TextView tv_pay_title;
	private AliPayLauncher aliPayLauncher;
	private boolean isTypeView = true;// 用于标记显示类型还是渠道
	private View previousView;
	private int typeIndex;
	private ActionSupport action;

	private Order order; // 保存支付订单信息。

	BaseAdapter payChannelsAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows already carry a ViewHolder in their tag, so the layout is inflated and
			// searched only once per row view.
			if (convertView == null) {
				// 第一次的时候什么都没有，所有要new一些
				View root = LayoutInflater.from(activity).inflate(
						ResourceHelper.getIdentifier(activity, "R.layout.elvetor_pay_channel_item"), null);
				ViewHolder holder = new ViewHolder();
				holder.btn = root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn"));
				holder.tv = (TextView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv"));
				convertView = root;
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The icon and the name are both looked up by position, while getCount takes the
			// length of the names table, so each icon row must be at least as long as its names
			// row.
			if (isTypeView) {
				Log.d("ELVETOR_SDK", "  isTypeView");
				holder.btn.setBackgroundResource(getPayTypeIds(activity)[position]);
				holder.tv.setText(PAY_TYPE_NAMES[position]);
			} else {
				holder.btn.setBackgroundResource(getPayChannelIds(activity)[typeIndex][position]);
				holder.tv.setText(PAY_CHANNEL_NAMES[typeIndex][position]);
			}

			Log.d("ELVETOR_SDK", typeIndex +"＋＋＋＋position=" + position);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return isTypeView ? PAY_TYPE_NAMES.length : PAY_CHANNEL_NAMES[typeIndex].length;
		}

		class ViewHolder {

			View btn;
			TextView tv;

		}

	};

	/**
	 * Action ACTION_ID_ALIPAY must be an AliPayAction, because update() casts it. This view
	 * observes it from construction on.
	 */
	public PayView(ActionService service) {
		Log.d("ELVETOR_SDK", "PayView 构造函数");
		activity = service.getActivity();
		action = service.getAction(ActionSupport.ACTION_ID_ALIPAY);
		Log.d("ELVETOR_SDK", "action in structure" + action);
		action.addObserver(this);
		aliPayLauncher = new AliPayLauncher(activity);
	}

	/**
	 * The order is replaced on every call, even when the already built root is returned, so a
	 * later tap sends the newest order. The views and the title are built only on the first call.
	 */
	public View create(Order order) {
		this.order = order;
		if (root != null)
			return root;
		root = LayoutInflater.from(activity).inflate(
				ResourceHelper.getIdentifier(activity, "R.layout.elvetor_view_pay"), null);
		ivBack = (ImageView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.iv_back"));
		ivBack.setOnClickListener(this);
		tv_pay_title=(TextView)root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_pay_user"));
		// The title text in the layout acts as a format string whose placeholder gets the user
		// name from SdkImpl.account. Because this runs once, a later change of user is not shown.
		tv_pay_title.setText(String.format(tv_pay_title.getText().toString(), SdkImpl.account.getUserName()));
		gvPayChannels = (GridView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.payChannels"));
		gvPayChannels.setAdapter(payChannelsAdapter);
		gvPayChannels.setOnItemClickListener(this);

		root.setTag(this);
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only position 0 in type mode starts a request. Other taps, and every tap while
		// isTypeView is false, do nothing here.
		if (isTypeView) {
			if (position == 0) {
				// The request carries the order's fields plus the uid and token of
				// SdkImpl.account. The answer arrives later through update(), not as a return
				// value.
				action.putReqData(order.getTradeNo(), order.getAmount(),
						order.getTitle(), order.getDescription(),
						order.getNotifyUrl(), SdkImpl.account.getUid(),
						SdkImpl.account.token);
				Log.d("ELVETOR_SDK", "onItemClick position ＝ 0");
				Log.d("ELVETOR_SDK", "action : " + action);
				action.actionStart();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ivBack) {
			onKeyBackUp();
		}

	}

	/**
	 * data is unboxed as an Integer, so a null value would throw NullPointerException before any
	 * case is checked.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// SUCCESS launches the payment, FAILURE shows the server message, and ERROR a generic one.
		// Other values are ignored.
		switch ((Integer) data) {
		case ActionSupport.SUCCESS:
			Log.d("ELVETOR_SDK", "update SUCCESS");
			// The cast relies on the constructor's rule that this action is an AliPayAction.
			// tradeCode is copied into the order before start, so the launcher receives it with
			// the order.
			AliPayAction pAction = (AliPayAction) action;
			order.setTradeCode(pAction.tradeCode);
			Log.d("TAGABC","order.tradeCode:"+order.getTradeCode());
			aliPayLauncher.start(order, pAction.alipaystr);
			break;
		case ActionSupport.ERROR:
			Log.d("ELVETOR_SDK", "PayView.ERROR");
			Toast.makeText(activity, "系统错误", Toast.LENGTH_SHORT).show();
			break;
		case ActionSupport.FAILURE:
			Toast.makeText(activity, action.getResMsg(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onKeyBackUp() {
		// In type mode, going back ends the activity and reports CODE_USER_CACEL_PAY to payListener.
		// In channel mode it only restores previousView.
		if (isTypeView) {
			Log.d("ELVETOR_SDK", "onKeyBackUp");
			activity.finish();
			// SdkImpl.payListener is called without a null check, so it has to be set whenever
			// this view can be shown.
			SdkImpl.payListener.onFailure(OnPayListener.CODE_USER_CACEL_PAY, "user cancel pay");
		} else {
			Log.d("ELVETOR_SDK", "onKeyBackUp else");
			activity.setContentView(previousView);
		}

	}

}
