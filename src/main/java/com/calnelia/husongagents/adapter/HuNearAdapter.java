/*
 * Lists nearby orders with the requester's avatar, a text description or voice clip, addresses,
 * distance from the current position, tip, an order-type badge and thumbnails of attached photos.
 * Taps on a row open the photo viewer or the employer page, play the voice clip, or post a grab
 * request for that order. A successful grab removes the order and lowers the count shown in
 * person_num by one, while loadHomeData sets that count from the server total. Distances use the
 * static coordinates held by HuNearActivity, so those must be set before rows are bound.
 */
package com.calnelia.husongagents.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.AgentsCertificationActivity;
import com.calnelia.husongagents.activity.EmployerActivity;
import com.calnelia.husongagents.activity.HuNearActivity;
import com.calnelia.husongagents.activity.ImagesActivity;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.bean.OrderMap;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.util.VoiceProcess;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

/**
 * 
* @Description: 附近人互

* @ClassName: HuNearAdapter 

 */ 
public class HuNearAdapter extends BaseListAdapter<OrderMap> {

	/**
	 * The constructor casts the context, so any context other than a HuNearActivity throws
	 * ClassCastException. It is used for login checks, the saved user and starting activities.
	 */
	private HuNearActivity activity;
	/**
	 * Belongs to the caller. Its text must stay a plain integer, because a successful grab parses
	 * it with Integer.parseInt before decrementing it.
	 */
	private TextView person_num;
	/**
	 * Pattern "0" rounds to whole numbers using DecimalFormat's default HALF_EVEN mode; e.g. 2.5
	 * formats as "2" and 3.5 as "4".
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Overwritten on every bind, so it only holds the distance of the row bound most recently.
	 */
	private double distance=0.0;
	/**
	 * Sent as the "type" filter when loadHomeData requests the home page.
	 */
	private int order_type;
	
	private static final String TAG="HuNearAdapter";
	
	/**
	 * Field initializers run after the superclass constructor, so mContext here is whatever
	 * BaseListAdapter's constructor assigned. One player is shared by all rows.
	 */
	private VoiceProcess voicePro=new VoiceProcess(mContext);
	
	public HuNearAdapter(Context context, List<OrderMap> msgList,TextView person_num, int order_type) {
		super(context, msgList);
		activity=(HuNearActivity) context;
		this.person_num=person_num;
		this.order_type=order_type;
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_near_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		OrderMap item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view,position);
		return view;
	}
	
	private void setData(final OrderMap item, View convertView, final int position) {
		// The row's views are found through ViewHolder, so hu_near_item must contain every id
		// looked up below.
		TextView hu_time=ViewHolder.get(convertView, R.id.hu_time);
		TextView username=ViewHolder.get(convertView, R.id.username);
		TextView one_content=ViewHolder.get(convertView, R.id.one_content);
		TextView two_content=ViewHolder.get(convertView, R.id.two_content);
		TextView two_text=ViewHolder.get(convertView, R.id.two_text);
		TextView three_content=ViewHolder.get(convertView, R.id.three_content);
		TextView three_text=ViewHolder.get(convertView, R.id.three_text);
		TextView location_text=ViewHolder.get(convertView, R.id.location_text);
		TextView money_text=ViewHolder.get(convertView, R.id.money_text);
		TextView hu_status=ViewHolder.get(convertView, R.id.hu_status);
		final ImageView speaking_img=ViewHolder.get(convertView, R.id.speaking_img);
		ImageView user_header=ViewHolder.get(convertView, R.id.user_header);
		ImageView hu_type=ViewHolder.get(convertView, R.id.hu_type);
		LinearLayout image_lauoyt=ViewHolder.get(convertView, R.id.image_lauoyt);
		
		ImageLoader.getInstance().displayImage(item.headerpath + "@150w_150h_1l",user_header, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
		
		hu_time.setText(item.createtime);
		username.setText(item.nickname);
		one_content.setText(item.descption);
		two_content.setText(item.getaddress);
		three_content.setText(item.sendaddress);
		LatLng p1 = new LatLng(item.latitude, item.longitude);
		// The second point is the current position held statically by HuNearActivity and shared by
		// every row.
		LatLng p2 = new LatLng(HuNearActivity.latitude ,HuNearActivity.longitude);
		distance = DistanceUtil.getDistance(p1, p2);
		// Above 1000 m the value is shown in km; e.g. 2345.6 gives "2km", 850.4 gives "850m" and
		// exactly 1000 stays "1000m".
		location_text.setText(df.format(distance > 1000 ? distance / 1000 : distance) + (distance > 1000 ? "km" : "m"));
		// The tip is rounded to a whole number by df; e.g. 12.5 shows "12元".
		money_text.setText(df.format(item.tip)+"元");
		// Type 1 shows the text description and type 2 the voice icon; any other type keeps the
		// visibility set in the layout.
		if (item.type==1) {
			speaking_img.setVisibility(View.GONE);
			one_content.setVisibility(View.VISIBLE);
		}else if (item.type==2) {
			speaking_img.setVisibility(View.VISIBLE);
			one_content.setVisibility(View.GONE);
		}
		// Only ids 1 to 3 set a badge, and only id 1 sets the three_text label; other ids leave
		// the layout defaults.
		if (item.ordertypeid==1) {
			two_text.setText("");
			three_text.setText("办：");
			hu_type.setBackgroundResource(R.drawable.ban);
		}else if (item.ordertypeid==2) {
			two_text.setText("");
			hu_type.setBackgroundResource(R.drawable.gou);
		}else if (item.ordertypeid==3) {
			hu_type.setBackgroundResource(R.drawable.song);
		}
		
		// One 70dp square thumbnail is appended for each photo path, with margins given in raw
		// pixels rather than dp. Because each bind inflates a new row, thumbnails do not pile up
		// from earlier binds.
		if (item.picpathList!=null) {
			for (int i=0;i<item.picpathList.size();i++) {
				// This copy of i is captured by the click listener and sent as "ID" with the whole
				// path list.
				final int pos=i;
		        ImageView imageView=new ImageView(mContext);
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.dp2px(70), PixelUtil.dp2px(70));
		        lp.setMargins(20, 10, 0, 10);
		        imageView.setLayoutParams(lp);
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        ImageLoader.getInstance().displayImage(item.picpathList.get(i) + "@200w_200h_1l", imageView, ImageLoadOptions.getPhotoOptions());
		        image_lauoyt.addView(imageView);
		        
		        imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ImagesActivity.class);
						intent.putExtra("ID", pos);
						// The cast throws ClassCastException if the list's runtime class is not
						// Serializable.
						intent.putExtra("Photos", (Serializable)item.picpathList);
						activity.startActivity(intent);
					}
				});
			}
		}
		
		// Only a logged-in user can grab an order; otherwise the login dialog is shown.
		hu_status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activity.isLogin()){
					loadData(item);
				}else{
					ShowDialog.loginDialog(mContext);
				}
			}
		});
		
		speaking_img.setOnClickListener(new View.OnClickListener() {//点击播放语音
			
			@Override
			public void onClick(View v) {
				voicePro.playRecordVoice(item.voicepath, speaking_img, position);
			}
		});
		
		user_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent apply_Intent = new Intent(mContext, EmployerActivity.class);
				LogUtil.i("userid", "-->>"+item.userid);
				apply_Intent.putExtra("userId", item.userid);
				activity.startActivity(apply_Intent);
			}
		});
		
	}
	
	/**
	 * Posts a grab request with the saved user's popid, the order id and the current coordinates.
	 * A response code of 0 removes the order and decrements the count, code 5 opens the
	 * certification prompt, and any other code shows the server's message. A network failure is
	 * logged and shown as a toast.
	 */
	private void loadData(final OrderMap item) {
		RequestParams params=new RequestParams();
		// A fixed device identifier is sent with every grab request.
		params.put("devicenumber", "0A118529-2FF2-4F99-A0DE-2918EC38062B");
		params.put("popid", activity.getSavedUser().popid);
		params.put("orderid", item.orderid);
		params.put("latitude", HuNearActivity.latitude);
		params.put("longitude", HuNearActivity.longitude);
		
		HttpUtil.post("https://www.errand-app.example/brokerConsumer/order/compet", params,new TextHttpResponseHandler() {
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.errand-app.example/brokerConsumer/order/compet", throwable);
				AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
					LogUtil.i(TAG, data);
					TypeToken<MessagePage> token = new TypeToken<MessagePage>(){};
					MessagePage dataPackage=GSONUtils.fromJson(data,token);
					if(dataPackage.code==0){
						AppToast.toastShortMessage(mContext, "抢单成功，请等待雇主选择");
						// remove(Object) drops the first element equal to item, and
						// notifyDataSetChanged then rebinds the visible rows.
						list.remove(item);
						notifyDataSetChanged();
						// Decrements the displayed count; e.g. "8" becomes "7".
						person_num.setText((Integer.parseInt(person_num.getText().toString())-1)+"");
					}else if(dataPackage.code==5){
						initDialog(mContext, dataPackage.message);//弹出需要实名认证提示
					}else{
						AppToast.toastShortMessage(mContext, dataPackage.message);
					}
			}

		});
	}
	
	/**
	 * 加载首页附近人互
	 */
	public void loadHomeData() {
		// Requests the first page (startid 0, size 10) filtered by order_type, sending popid 0
		// when no user is logged in. Only the total from the response is used, and the returned
		// orders are not added to the list.
		RequestParams params=new RequestParams();
		params.put("startid", 0);
		params.put("size", 10);
		params.put("type", order_type);
		params.put("popid", activity.isLogin()?activity.getSavedUser().popid:0);
		HttpUtil.post("https://www.errand-app.example/brokerConsumer/broker/home", params,new TextHttpResponseHandler() {
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.errand-app.example/brokerConsumer/broker/home", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
					LogUtil.i(TAG, data);
					TypeToken<MessagePage<List<OrderMap>>> token = new TypeToken<MessagePage<List<OrderMap>>>(){};
					MessagePage<List<OrderMap>> dataPackage=GSONUtils.fromJson(data,token);
					if(dataPackage.code==0){
						person_num.setText(""+dataPackage.total);
					}else{
						AppToast.toastShortMessage(mContext, dataPackage.message);
					}
			}
			
		});
	}
	 
	/**
	 * 弹出提示性Dialog
	 */
	public static void initDialog(final Context cont,String title) {
		// The context must be an Activity, because it is cast both to get the WindowManager and to
		// start the certification screen. The dialog is stretched to the full display width.
		final Dialog del_dialog = new Dialog(cont,R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		
		WindowManager windowManager = ((Activity) cont).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); 
		del_dialog.getWindow().setAttributes(lp);
		Window window=del_dialog.getWindow();
		
		TextView prompt_title=(TextView) window.findViewById(R.id.prompt_title);
		prompt_title.setText(title);
		del_dialog.show();
		
		Button cancel=(Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
			}
		});
		
		// The confirm button is relabelled "认证"; it closes the dialog and opens
		// AgentsCertificationActivity, while cancel only closes it.
		Button confirm=(Button) window.findViewById(R.id.confirm);
		confirm.setText("认证");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
				Intent intent=new Intent();
				intent.setClass(cont, AgentsCertificationActivity.class);
				((Activity)cont).startActivity(intent);
			}
		});
	}
	
	 /**
	  * 计算两个经纬度之间的直线距离
	  * @param lat_a
	  * @param lng_a
	  * @param lat_b
	  * @param lng_b
	  * @return  返回单位是米
	  */
	 public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Uses the spherical law of cosines with a radius of 6366000 m after converting degrees to
        // radians. Clamping the sum to at most 1 keeps rounding from pushing acos out of range for
        // equal points, which then give 0. E.g. points one degree of latitude apart give tt =
        // π/180, about 111107 m.
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(Math.min(1, t1 + t2 + t3));
		return (6366000 * tt);
    }
	

}
