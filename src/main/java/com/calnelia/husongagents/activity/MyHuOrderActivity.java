/*
 * Shows the details of one order the agent has taken, and lets the agent move it on by confirming
 * purchase, pickup or completion, rating the other party, filing a complaint or agreeing to a
 * cancellation. onCreate reads the order id from the launching intent and calls loadData, which
 * posts it to the detail endpoint, renders the reply through setText and keeps it in task_details.
 * Click handlers read task_details to choose which action request to send, and each successful
 * action reloads the details. The last action is recorded in is_click_status and sent back to the
 * caller with result code 1003 when the screen is left; a confirmed cancellation returns status -2
 * at once.
 */
package com.calnelia.husongagents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.OrderTaskDetails;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.calnelia.husongagents.util.VoiceProcess;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.apache.http.Header;

public class MyHuOrderActivity extends BaseActivity {

    private static final String TAG = "MyHuOrderActivity";
    private ImageView back_img,speak_img,header_img;
    private LinearLayout image_layout;
    private Button buy_confirm, agree_cancel;
    private TextView total, hu_content, goods_price_symbol,save_text, from_text, username, phone, address_text, hu_status,
            hu_details_text, from_username, from_phone, from_address,goods_price, to_username, to_phone, to_address, agents_tips,userinfo_text,user_name;
    /**
     * Amount sent as the fee by orderPurchas. The buy_confirm branch sets it, either from
     * task_details.fee or from the amount the agent typed, just before the request is made.
     */
    private double price;
    private EditText price_edit;
    private RelativeLayout from_layout,userinfo_layout,goods_price_layout;
    private View goods_price_view;
    /**
     * Order id taken from the launching intent, -1 when the extra is absent. loadData and
     * CancelOrder send this value, while the other action requests send task_details.orderid from
     * the loaded reply.
     */
    private int orderId;
    /**
     * Formats money with exactly two decimals, so 3 becomes "3.00" and 12.345 becomes "12.35"
     * under DecimalFormat's default half-even rounding.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Starts as an empty object and is replaced only after a detail reply with code 0. Click
     * handlers read it, so a click before the first load succeeds sees the default field values.
     */
    private OrderTaskDetails task_details = new OrderTaskDetails();
    private VoiceProcess voicePro = new VoiceProcess(mContext);
    /**
     * 点击是否有变化
     */
    private int is_click_status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hu_orders);
        initTitle("我的呼单");
        initBack();
        find();
        // Must be read before loadData below, which posts orderId as its only parameter.
        orderId = getIntent().getIntExtra("orderId", -1);
        addOnClickListener(R.id.speak_img, R.id.buy_confirm , R.id.back_img, R.id.from_location,
                R.id.to_location, R.id.phone_img,R.id.agree_cancel,R.id.save_text);
        initTitle(getResources().getString(R.string.my_order));
        loadData();
    }

    private void find() {
        goods_price_symbol = (TextView) findViewById(R.id.goods_price_symbol);
        goods_price = (TextView) findViewById(R.id.goods_price);
        agents_tips = (TextView) findViewById(R.id.agents_tips);
        total = (TextView) findViewById(R.id.total);
        goods_price_layout = (RelativeLayout) findViewById(R.id.goods_price_layout);
        goods_price_view = findViewById(R.id.goods_price_view);
        hu_content = (TextView) findViewById(R.id.hu_content);
        username = (TextView) findViewById(R.id.username);
        phone = (TextView) findViewById(R.id.phone);
        address_text = (TextView) findViewById(R.id.address);
        to_username = (TextView) findViewById(R.id.to_username);
        to_phone = (TextView) findViewById(R.id.to_phone);
        to_address = (TextView) findViewById(R.id.to_address);
        from_username = (TextView) findViewById(R.id.from_username);
        from_phone = (TextView) findViewById(R.id.from_phone);
        from_address = (TextView) findViewById(R.id.from_address);
        hu_details_text = (TextView) findViewById(R.id.hu_details_text);
        price_edit = (EditText) findViewById(R.id.price);
        speak_img = (ImageView) findViewById(R.id.speak_img);
        from_text = (TextView) findViewById(R.id.from_text);
        from_layout = (RelativeLayout) findViewById(R.id.from_layout);
        buy_confirm = (Button) findViewById(R.id.buy_confirm);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        save_text = (TextView) findViewById(R.id.save_text);
        userinfo_text = (TextView) findViewById(R.id.userinfo_text);
        userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
        user_name = (TextView) findViewById(R.id.user_name);
        header_img = (ImageView) findViewById(R.id.header_img);
        hu_status = (TextView) findViewById(R.id.hu_status);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        agree_cancel = (Button) findViewById(R.id.agree_cancel);
    }

    /**
     * Renders one detail reply into the views and decides which controls the agent gets. It
     * branches on three codes: type (text or voice description), ordertypeid (1 errand, 2
     * purchase, 3 pickup and delivery, going by the labels set here) and status (3 means actions
     * are open, above 7 means the order is over). Views are only ever shown in some branches,
     * apart from buy_confirm, which is hidden again when the status changes. A reload after an
     * action therefore keeps any view an earlier call made visible.
     */
    private void setText(final OrderTaskDetails info) {
        // Type 1 shows the written description; any other type shows the voice button, which plays
        // task_details.voicepath when tapped.
        if (info.type == 1) {
            hu_content.setVisibility(View.VISIBLE);
            speak_img.setVisibility(View.GONE);
            hu_content.setText(info.descption);
        } else {
            hu_content.setVisibility(View.GONE);
            speak_img.setVisibility(View.VISIBLE);
        }
        username.setText(info.username);
        // Masks the middle four digits of numbers longer than seven characters. For example
        // "12345678901" keeps indices 0 to 2 and 7 onward, giving "123****8901"; a seven-digit
        // number is shown unchanged.
        phone.setText(info.telephone.length() > 7 ? info.telephone.substring(0, 3) + "****" + info.telephone.substring(7) : info.telephone);
        address_text.setText(info.address);
        // Type 3 fills both a pickup block and a delivery block. Types 1 and 2 have a single
        // contact, so the from fields are shown in the "to" block, and type 2 also reveals the
        // goods price row.
        if (info.ordertypeid == 3) {
            from_username.setText(info.fromName);
            from_phone.setText(info.fromTelephone);
            from_address.setText(info.fromAddress);
            from_layout.setVisibility(View.VISIBLE);
            from_text.setVisibility(View.VISIBLE);
            to_username.setText(info.toName);
            to_phone.setText(info.toTelephone);
            to_address.setText(info.toAddress);
        } else if (info.ordertypeid == 2) {
            to_username.setText(info.fromName);
            to_phone.setText(info.fromTelephone);
            to_address.setText(info.fromAddress);
            goods_price_layout.setVisibility(View.VISIBLE);
            goods_price_view.setVisibility(View.VISIBLE);
        } else if (info.ordertypeid == 1) {
            to_username.setText(info.fromName);
            to_phone.setText(info.fromTelephone);
            to_address.setText(info.fromAddress);
        }
        if (info.ordertypeid == 1) hu_details_text.setText("代办详情");
        else if (info.ordertypeid == 2) hu_details_text.setText("代购详情");
        // The amount field appears only for an open purchase order whose adverttype is not 1 or 4.
        // For those two types onClick sends the fee already on the order instead of a typed
        // amount.
        if (info.ordertypeid == 2 && info.status == 3 && info.adverttype != 1 && info.adverttype != 4) {
            price_edit.setVisibility(View.VISIBLE);
        }
        // At status 3 the single action button is labelled by order type as confirm done, confirm
        // purchase or confirm pickup. An ordertypeid outside 1 to 3 leaves it with its current
        // text and visibility.
        if (info.status == 3) {
            switch (info.ordertypeid) {
                case 1:
                    buy_confirm.setText("确认办完");
                    buy_confirm.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    buy_confirm.setText("确认购买");
                    buy_confirm.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    buy_confirm.setText("确认取货");
                    buy_confirm.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            buy_confirm.setVisibility(View.GONE);
        }
        // From status 3 upward the top-right text becomes the complaint entry, and the customer's
        // name and avatar block is shown.
        if(info.status>2){
            save_text.setVisibility(View.VISIBLE);
            save_text.setText("投诉");
            userinfo_text.setVisibility(View.VISIBLE);
            userinfo_layout.setVisibility(View.VISIBLE);
        }
        // Statuses up to 7 index status_array, so status 1 reads element 0. Above 7 the button
        // turns into "rate now" until isEvaluated becomes non-zero, after which it is hidden and
        // the order reads as finished.
        if (info.status <= 7) {
            agree_cancel.setVisibility(View.VISIBLE);
            hu_status.setText(status_array[info.status - 1]);
        } else if (info.status > 7) {
            if (info.isEvaluated == 0) {
                buy_confirm.setVisibility(View.VISIBLE);
                buy_confirm.setText("立即评价");
                hu_status.setText("待评价");
            } else {
                buy_confirm.setVisibility(View.GONE);
                hu_status.setText("交易结束");
            }
        }
        // A green button means the customer has asked to cancel and the agent can agree. A grey
        // one leads to a dialog that only explains the cancellation process.
        if(info.needCancel==1){
            agree_cancel.setBackgroundResource(R.drawable.btn_green_round);
        }else {
            agree_cancel.setBackgroundResource(R.drawable.stock_gray_bg);
        }
        user_name.setText(info.username);
        ImageLoader.getInstance().displayImage(info.headerpath, header_img, ImageLoadOptions
                .getHeaderOptions(PixelUtil.dp2px(40)));
        // The thumbnails are rebuilt from scratch on each render so that a reload does not
        // duplicate them. A null list hides the whole row instead.
        if (info.picpaths != null) {
            image_layout.removeAllViews();
            for (int i = 0; i < info.picpaths.size(); i++) {
                // Each listener needs its own final copy of the loop index so that a tapped
                // thumbnail opens the viewer at its own position.
                final int pos = i;
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.dp2px(70), PixelUtil.dp2px(70));
                // These margins are raw pixels, while the 70 dp thumbnail size is converted with
                // dp2px.
                lp.setMargins(0, 10, 20, 0);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(info.picpaths.get(i).toString(), imageView, ImageLoadOptions.getPhotoOptions());
                image_layout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImagesActivity.class);
                        intent.putExtra("ID", pos);
                        // The full path list is passed along with the tapped index, so the viewer
                        // can page through every picture.
                        intent.putExtra("Photos", (Serializable) info.picpaths);
                        startActivity(intent);
                    }
                });
            }
        }else{
            image_layout.setVisibility(View.GONE);
        }
        // A fee of zero or less is shown as "待定" (to be decided) with the currency symbol blanked.
        if (info.fee > 0) {
            goods_price.setText(df.format(info.fee) + " 元");
        } else {
            goods_price_symbol.setText("");
            goods_price.setText("待定");
        }
        agents_tips.setText(df.format(info.tip) + " 元");
        // The total is fee plus tip even when the fee shows as undecided. For example, fee 12.5
        // and tip 3 display as "15.50 元", and fee 0 with tip 3 displays as "3.00 元".
        total.setText(df.format(info.fee + info.tip) + " 元");
    }

    /**
     * Requests the order detail and, on a reply with code 0, renders it and then stores it as
     * task_details. Every successful action calls this again to refresh the screen. A network
     * failure is only logged, so the previous content stays on screen.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        HttpUtil.post("https://www.courier.example/brokerConsumer/order/v1_1_2/detail", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG, responseString);
                TypeToken<OrderTaskDetails> token = new TypeToken<OrderTaskDetails>() {
                };
                OrderTaskDetails dataPackage = GSONUtils.fromJson(responseString, token);
                // A non-zero code keeps the old task_details and only shows the server's message.
                if (dataPackage.code == 0) {
                    setText(dataPackage);
                    task_details = dataPackage;
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://www.courier.example/brokerConsumer/order/v1_1_2/detail", throwable);
            }
        });
    }

    /**
     * Confirms a purchase order with the amount chosen in onClick and the order's adverttype. On
     * success it hides the amount field, which setText never hides itself, then reloads and
     * records status 4.
     */
    private void orderPurchas() {
        RequestParams params = new RequestParams();
        params.put("orderid", task_details.orderid);
        params.put("popid", getSavedUser().popid);
        params.put("fee", price);
        params.put("adverttype", task_details.adverttype);
        HttpUtil.post("https://www.courier.example/brokerConsumer/order/purchas", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG, responseString);
                TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
                };
                MessageInfo dataPackage = GSONUtils.fromJson(responseString, token);
                if (dataPackage.code == 0) {
                    AppToast.toastShortMessage(mContext, "已购买");
                    price_edit.setVisibility(View.GONE);
                    loadData();
                    is_click_status = 4;
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://www.courier.example/brokerConsumer/order/purchas", throwable);
            }
        });
    }

    /**
     * Confirms an errand order as completed for the saved user. On success it reloads and records
     * status 6.
     */
    private void orderFinish() {
        RequestParams params = new RequestParams();
        params.put("orderid", task_details.orderid);
        params.put("popid", getSavedUser().popid);
        HttpUtil.post("https://www.courier.example/brokerConsumer/order/finish", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG, responseString);
                TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
                };
                MessageInfo dataPackage = GSONUtils.fromJson(responseString, token);
                if (dataPackage.code == 0) {
                    AppToast.toastShortMessage(mContext, "已完成");
                    loadData();
                    is_click_status = 6;
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://www.courier.example/brokerConsumer/order/finish", throwable);
            }
        });
    }

    /**
     * Confirms that the goods of a pickup and delivery order have been collected. On success it
     * reloads and records status 5.
     */
    private void orderCollect() {
        RequestParams params = new RequestParams();
        params.put("orderid", task_details.orderid);
        params.put("popid", getSavedUser().popid);
        HttpUtil.post("https://www.courier.example/brokerConsumer/order/collect", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG, responseString);
                TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
                };
                MessageInfo dataPackage = GSONUtils.fromJson(responseString, token);
                if (dataPackage.code == 0) {
                    AppToast.toastShortMessage(mContext, "已取货");
                    loadData();
                    is_click_status = 5;
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://www.courier.example/brokerConsumer/order/collect", throwable);
            }
        });
    }

    /**
     * Sends the cancellation the agent agreed to, identified by the intent's orderId and the saved
     * user's popid. On success the screen closes at once with result 1003 and status -2, so the
     * caller can tell a cancelled order from the other status values.
     */
    private void CancelOrder(){
        RequestParams params=new RequestParams();
        params.put("devicenumber","YOUR_DEVICE_NUMBER");
        params.put("orderid",orderId);
        params.put("brokerid",getSavedUser().popid);
        HttpUtil.post("https://www.courier.example/brokerConsumer/order/delete",params,new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG,responseString);
                TypeToken<Messages> token=new TypeToken<Messages>(){};
                Messages dataPackage= GSONUtils.fromJson(responseString, token);
                if(dataPackage.code==0){
                    AppToast.toastShortMessage(mContext,"订单取消成功");
                    Intent intent=new Intent();
                    intent.putExtra("status",-2);
                    setResult(1003,intent);
                    finish();
                }else{
                    AppToast.toastShortMessage(mContext,dataPackage.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "https://www.courier.example/brokerConsumer/order/delete", throwable);
            }
        });
    }

    /**
     * One intent is built up front; the navigation branches fill it in, and the back branch uses
     * it only as the result carrier.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_img:
                // Sets a result only when an action happened, so the caller gets no result data
                // when nothing changed.
                if (is_click_status != 0) {
                    intent.putExtra("status", is_click_status);
                    setResult(1003, intent);
                }
                finish();
                break;
            case R.id.save_text:
                intent.setClass(mContext, ComplaintActivity.class);
                intent.putExtra("orderId",task_details.orderid);
                startActivity(intent);
                break;
            case R.id.phone_img:
                ShowDialog.PhoneDialog(mContext, task_details.telephone);
                break;
            case R.id.speak_img:
                voicePro.playRecordVoice(task_details.voicepath, speak_img, 0);
                break;
            case R.id.from_location:
                intent.setClass(mContext, RoutePlanActivity.class);
                intent.putExtra("myAddress", address);
                intent.putExtra("toAddress", task_details.fromAddress);
                startActivity(intent);
                break;
            case R.id.to_location:
                intent.setClass(mContext, RoutePlanActivity.class);
                intent.putExtra("myAddress", address);
                // Only a type 3 order has a separate destination. Other types route to
                // fromAddress, the same contact setText shows in the "to" block.
                intent.putExtra("toAddress", task_details.ordertypeid==3?task_details.toAddress:task_details.fromAddress);
                startActivity(intent);
                break;
            case R.id.agree_cancel:
                initdialog(task_details.needCancel);
                break;
            case R.id.buy_confirm:
                // Above status 7 the button opens the rating screen for a result that
                // onActivityResult handles. Otherwise the order type picks the confirm request.
                if (task_details.status > 7) {
                    intent.setClass(mContext, EvaluationActivity.class);
                    intent.putExtra("orderId", task_details.orderid);
                    startActivityForResult(intent,1003);
                } else if (task_details.status <= 7) {
                    if (task_details.ordertypeid == 3) {
                        orderCollect();
                    } else if (task_details.ordertypeid == 2) {
                        // For adverttype 1 or 4 the fee already on the order is sent and no amount
                        // is needed from the agent.
                        if (task_details.adverttype == 1 || task_details.adverttype == 4) {
                            if (task_details.adverttype == 1 || task_details.adverttype == 4) {
                                price = task_details.fee;
                            }
                        } else {
                            // An empty amount stops here with a prompt, and no request is sent.
                            if (StringUtil.isEmptyAll(price_edit.getText().toString().trim())) {
                                AppToast.toastLongMessage(mContext, "请输入代购金额");
                                break;
                            }
                            // Rejects a lone "." and any amount ending in a dot, such as "12.",
                            // before parsing; "12.5" passes and becomes 12.5.
                            if (price_edit.getText().toString().trim().equals(".") || price_edit.getText().toString().trim().substring(price_edit.getText().toString().trim().length() - 1, price_edit.getText().toString().trim().length()).equals(".")) {
                                AppToast.toastLongMessage(mContext, "请输入正确的金额");
                                break;
                            }
                            price = Double.parseDouble(price_edit.getText().toString().trim());
                        }
                        orderPurchas();
                    } else if (task_details.ordertypeid == 1) {
                        orderFinish();
                    }
                }
                break;
        }

    }

    /**
     * Builds the cancellation prompt from needCancel. With 0 it only explains that the customer
     * must start the cancellation, and shows just one button that closes it. With 1 it asks for
     * confirmation and calls CancelOrder on confirm.
     */
    private void initdialog(final int type) {
        final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
        del_dialog.setContentView(R.layout.prompt);
        del_dialog.show();
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width. This has to happen after show(), once
        // the dialog window exists.
        lp.width = display.getWidth();
        del_dialog.getWindow().setAttributes(lp);
        Window window = del_dialog.getWindow();
        TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
        if (type == 0) {
            prompt_title.setText("双方协商，由雇主发起取消呼单，最终由你来同意是否取消。当前雇主暂未发起。");
        } else if (type == 1) {
            prompt_title.setText("是否确认同意取消呼单？");
        }
        Button cancel = (Button) window.findViewById(R.id.cancel);
        if (type == 0) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del_dialog.cancel();
            }
        });
        Button confirm = (Button) window.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del_dialog.cancel();
                // Confirm always closes the dialog, but it sends the cancellation only when the
                // customer has asked for one.
                if (type == 1) {
                    CancelOrder();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Switches on the result code rather than the request code, so any screen returning 1003
       // causes a reload and marks status 8.
       switch (resultCode){
           case 1003:
               loadData();
               is_click_status = 8;
               break;
       }
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the back_img button, so the system back key reports the last
        // action too.
        if (is_click_status != 0) {
            Intent intent = new Intent();
            intent.putExtra("status", is_click_status);
            setResult(1003, intent);
        }
        finish();
    }

}
