/*
 * Binds each order in a RecyclerView list to a row that shows its details, a payment countdown and
 * the action buttons its status allows, and runs those actions against the order API. convert
 * fills the row, then bindButtons picks the icon, countdown and buttons by status name and stores
 * an OrderTag on each button, so the shared click listeners know which order and row they act on.
 * Confirm-receive, rebuy, delete and the payment status check share one semaphore permit: a second
 * tap is dropped while one of these requests is running, and the status check waits briefly for
 * the permit. Paying goes from a pay-type dialog through startPayOrder and handlePayResponse into
 * PayHelper, and then a CheckStatusTask asks the server for the order's status and updates the row
 * or tells the user.
 */
package com.quarorix.in.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarorix.in.R;
import com.quarorix.in.activity.QuarorixInBrowserActivity;
import com.quarorix.in.activity.OrderListActivity;
import com.quarorix.in.activity.OrderPayActivity;
import com.quarorix.in.dialog.ConfirmDialog;
import com.quarorix.in.dialog.PayTypeDialog;
import com.quarorix.in.entity.YinOrder;
import com.quarorix.in.pull2refresh.BaseRecyclerAdapter;
import com.quarorix.in.pull2refresh.BaseViewHolder;
import com.quarorix.in.service.ApiRequest;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.util.PayHelper;
import com.quarorix.in.util.PayUtils;
import com.quarorix.in.util.ProductTypeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OrderListAdapter extends BaseRecyclerAdapter<YinOrder> {
  /**
   * 100 dp converted to pixels once, when the class loads; convert turns it into the thumbnail's
   * requested size.
   */
  private static final int THUMB_SIZE = DimenUtils.dpToPx(100.0F);

  /**
   * Host screen, used for resources, dialogs, toasts, starting other screens and as the Context
   * for every request.
   */
  private OrderListActivity activity;

  /**
   * One permit shared by confirm-receive, rebuy, delete and CheckStatusTask. The click handlers
   * take it with tryAcquire and return at once if it is held; each path gives it back either on
   * dialog cancel or from the request's last listener. The pay request does not take it.
   */
  private final Semaphore requestLock = new Semaphore(1);
  /**
   * Holds only the latest request; each action replaces it before calling execute.
   */
  private ApiRequest pendingRequest;
  /**
   * Relative API path used by every action request in this adapter.
   */
  private String apiUrl = "update.api?";

  public OrderListAdapter(OrderListActivity activity,
      int layoutId, List<YinOrder> dataList) {
    super(layoutId, dataList);
    this.activity = activity;
  }


  /**
   * Records which order and list position a shared listener should act on; it is stored in the
   * button's view tag.
   */
  private static class OrderTag {
    public int position;
    public YinOrder order;

    public OrderTag(int position, YinOrder order) {
      this.position = position;
      this.order = order;
    }
  }

  /**
   * A recycled button keeps its old tag, so an existing OrderTag is updated in place. Listeners
   * read the tag at click time, so they always see the order last bound to that row.
   */
  private void bindTag(View button, YinOrder order, int position) {
    OrderTag orderTag = (OrderTag) button.getTag();
    if (null == orderTag) {
      button.setTag(new OrderTag(position, order));
    } else {
      orderTag.order = order;
      orderTag.position = position;
    }
  }

  @Override
  protected void convert(final BaseViewHolder holder, final YinOrder entity) {
    holder.thumbView = (ImageView) holder.getView(R.id.order_thumb_photo);
    holder.expandView = holder.getView(R.id.order_info_table);
    holder.setText(R.id.order_state_name, entity.getStatusName());

    TextView detailButton = (TextView) holder.getView(R.id.order_detail);
    String detailButtonText = detailButton.getText().toString();
    // The detail button's label survives view recycling, so the details table's visibility is set
    // to match the arrow and text the row already shows. Any other label leaves the visibility
    // unchanged.
    if (detailButtonText.equals("展开详情")) {
      holder.expandView.setVisibility(View.GONE);
    } else if (detailButtonText.equals("收起详情")) {
      holder.expandView.setVisibility(View.VISIBLE);
    }
    // Every field is first reset to a placeholder so a recycled row cannot show another order's
    // values. The sum price is overwritten below, and the name only when there is a first product.
    holder.setText(R.id.order_name, "订单名称");
    holder.setText(R.id.order_sum_price, "订单总价");
    holder.setText(R.id.order_remain_time, "订单剩余时间");
    holder.setText(R.id.btn1, "按钮1");
    holder.setText(R.id.btn2, "按钮2");
    holder.setText(R.id.btn3, "按钮3");

    holder.setText(R.id.order_id, entity.getId() + "");
    holder.setText(R.id.order_createtime, formatTime(entity.getCreateTime()));
    holder.setText(R.id.order_customer, entity.getReceiverName());
    holder.setText(R.id.order_phone, entity.getReceiverPhone());
    // The four receiver address parts are joined with no separator.
    holder.setText(R.id.order_address, entity.getReceiverPro() + entity.getReceiverCity() +
        entity.getReceiverReg() + entity.getReceiverAddress());

    holder.setText(R.id.order_size_num, entity.getOrderAttrsDesc());

    // Runs before the price and product lines; among other things it sets the visibility of the
    // size line filled just above.
    bindButtons(holder, entity);

    holder.setText(R.id.order_sum_price, entity.getAmount() + "");
    //计算每一行的详情
    if (entity.getFirstProduct() != null) {
      // Reached only when there is a first product. Without one, the name placeholder stays, and
      // the attrs line, expand listener and thumbnail keep whatever the recycled row last had.
      holder.setText(R.id.order_name, entity.getOrderNameWithNum());
      //判断规格显示
      if (ProductTypeUtils.showsAttrs(entity.getFirstProduct().getProduct().getProductType())) {
        // The spec line appears only for product types that ProductTypeUtils.showsAttrs accepts,
        // and it repeats the same description as the size line.
        holder.getView(R.id.order_attrs).setVisibility(View.VISIBLE);
        holder.setText(R.id.order_attrs, entity.getOrderAttrsDesc());
      } else {
        holder.getView(R.id.order_attrs).setVisibility(View.GONE);
      }

      //计算收起详情
      holder.setOnClickListener(R.id.order_detail, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TextView detailButton = (TextView) holder.getView(R.id.order_detail);
          // The listener is set again on every bind and captures this holder and entity, so a
          // recycled row toggles for its current order. Only expanding sends a tracking event, and
          // it carries the key from getStatusKey.
          if (holder.expandView.getVisibility() == View.VISIBLE) {
            holder.expandView.setVisibility(View.GONE);
            detailButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                activity.getResources().getDrawable(R.drawable.lofterin_myorder_arrow_down), null);
            detailButton.setText("展开详情");
          } else {
            holder.expandView.setVisibility(View.VISIBLE);
            TextView expandButton = (TextView) holder.getView(R.id.order_detail);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                activity.getResources().getDrawable(R.drawable.lofterin_myorder_arrow_up), null);
            expandButton.setText("收起详情");
            ActivityUtils.trackEvent("inpin_myorder_expanddetailsclick", null,
                getStatusKey(entity.getStatus()));
          }
        }
      });

      //加载订单缩略图
      holder.cropImage = false;
      // The thumbnail is requested uncropped and fitted inside a square, because height is set
      // equal to the converted width.
      holder.imageScaleType = ImageView.ScaleType.FIT_CENTER;
      holder.imageWidth = DimenUtils.toImageSize(THUMB_SIZE);
      holder.imageHeight = holder.imageWidth;

      // Image source, in order of preference: the thumbnail, else the first entry of images, else
      // the first entry of the "images" array parsed from the raw productContent JSON; else none.
      holder.imageUrl = null;
      // Cleared first so a recycled row never shows the previous order's picture, whether the new
      // load is still pending or no URL is found.
      holder.thumbView.setImageDrawable(null);
      try {
        String thumbUrl = entity.getFirstProduct().getYinProductContent()
            .getThumbnail();
        // An empty thumbnail together with an empty images list throws here, as does a missing
        // content object; both cases fall through to the JSON parse.
        holder.imageUrl = TextUtils.isEmpty(thumbUrl)
            ? entity.getFirstProduct().getYinProductContent().getImages().get(0) :
            thumbUrl;
      } catch (Exception e) {
        Log.e("OrderListAdapter", "no productContentObj: " + e);
        try {
          JSONObject productContentObj = new JSONObject(entity.getFirstProduct()
              .getProductContent());
          holder.imageUrl = productContentObj.getJSONArray("images").getString(0);
        } catch (Exception e2) {
          Log.e("OrderListAdapter", "error productContent: " + e2);
        }
      } finally {
        // Runs on every path, including when imageUrl is still null.
        loadImage(holder);
      }

    }
  }

  //订单状态统计

  private String getStatusKey(int status) {
    // Maps the numeric status to the key sent with the expand tracking event. Statuses 5 and -100
    // both map to cancelled, and any other value gives an empty string.
    String statusName = "";
    switch (status) {
      case 0:
        statusName = "waitforpay";
        break;
      case 1:
        statusName = "paid";
        break;
      case 2:
        statusName = "producing";
        break;
      case 3:
        statusName = "shipping";
        break;
      case 4:
        statusName = "delivered";
        break;
      case 5:
      case -100:
        statusName = "cancelled";
        break;
    }
    return statusName;
  }

  //时间戳转换
  private String formatTime(long timeStamp) {
    // A new formatter is made on each call and uses the device's default time zone; the long
    // argument is read as epoch milliseconds.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return simpleDateFormat.format(timeStamp);
  }

  /**
   * Posts payOrder for the tagged order with the pay type chosen in the dialog, 0 or 1. A success
   * response goes to handlePayResponse, an error response only shows a toast, and the last
   * listener does nothing.
   */
  private void startPayOrder(OrderTag info, int payType) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("method", "payOrder");
    params.put("orderId", info.order.getId() + "");
    params.put("payType", payType + "");

    pendingRequest = new ApiRequest(activity, apiUrl, params, null, null,
        new ApiRequest.ApiResponseListener() {
          @Override
          public void onResponse(JSONObject jsonObject) {
            handlePayResponse(activity, jsonObject, info, payType);
          }
        },
        new ApiRequest.ApiResponseListener() {
          @Override
          public void onResponse(JSONObject jsonObject) {
            ActivityUtils.showToastWithIcon(activity, "获取支付参数出错", false);
          }
        },
        new ApiRequest.ApiResponseListener() {
          @Override
          public void onResponse(JSONObject jsonObject) {
          }
        });
    pendingRequest.execute();
  }

  private View.OnClickListener payClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      ActivityUtils.trackEvent("inpin_myorder_payclick");
      // The tag is read when the pay button is clicked, so both dialog options act on the row's
      // current order. Option 0 starts payment at once. Option 1 first needs
      // PayUtils.isWechatSupported; if that check fails, the dialog stays open and a toast is
      // shown.
      final PayTypeDialog dialog = new PayTypeDialog(activity);
      final OrderTag orderTag = (OrderTag) view.getTag();
      dialog.setPayListeners(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startPayOrder(orderTag, 0);
          dialog.dismiss();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) { //微信支付回调
          if (!PayUtils.isWechatSupported()) {
            ActivityUtils.showToastWithIcon(activity, "请安装最新版微信", false);
          } else {
            startPayOrder(orderTag, 1);
            dialog.dismiss();
          }
        }
      });

    }
  };

  private View.OnClickListener contactClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtils.trackEvent("inpin_myorder_contactclick");
      OrderTag orderTag = (OrderTag) v.getTag();
      // Opens the in-app browser on the contact page, with the order id as a query parameter.
      Intent intent = new Intent(activity, QuarorixInBrowserActivity.class);
      intent.putExtra("url",
          "http://www.shop.example/photo/contact?orderId=" + orderTag.order.getId());
      activity.startActivity(intent);
    }
  };

  //确认收货
  private View.OnClickListener confirmReceiveClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtils.trackEvent("inpin_myorder_receiveconfirmclick");
      // A held permit means another order request is running, so this tap is dropped.
      if (!requestLock.tryAcquire()) {
        return;
      }

      OrderTag orderTag = (OrderTag) v.getTag();
      // The permit stays held while the dialog is open. Cancel gives it back; confirm hands it on
      // to the request's last listener.
      ConfirmDialog dialog = new ConfirmDialog(activity, null, "确认收货吗?",
          "确认", "取消");
      dialog.setButtonListeners(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Map<String, String> params = new HashMap<String, String>();
          params.put("method", "finishOrder");
          params.put("orderId", "" + orderTag.order.getId());
          pendingRequest = new ApiRequest(activity, apiUrl, params, null, null,
              new ApiRequest.ApiResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                  // On success the local order becomes status 4, which getStatusKey maps to
                  // delivered, and only its row is rebound. This relies on the tagged position
                  // still matching the list.
                  orderTag.order.setStatus(4);
                  OrderListAdapter.this.notifyItemChanged(orderTag.position);
                }
              }, new ApiRequest.ApiResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                  ActivityUtils.showToastWithIcon(activity, "确认收货出错", false);
                }
              }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
              requestLock.release();
            }
          });
          dialog.dismiss();
          pendingRequest.execute();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          requestLock.release();
        }
      });
    }
  };

  private View.OnClickListener trackingClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtils.trackEvent("inpin_myorder_trackingclick");
      OrderTag orderTag = (OrderTag) v.getTag();
      // Opens the in-app browser on a parcel tracking page keyed by the order's delivery number.
      Intent intent = new Intent(activity, QuarorixInBrowserActivity.class);
      intent.putExtra("url", "http://m.kuaidi100.com/result.jsp?nu=" + orderTag.order
          .getDeliveryNum());
      activity.startActivity(intent);
    }
  };

  private View.OnClickListener rebuyClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtils.trackEvent("inpin_myorder_rebuyclick");
      if (!requestLock.tryAcquire()) {
        return;
      }
      OrderTag orderTag = (OrderTag) v.getTag();
      Map<String, String> params = new HashMap<String, String>();
      params.put("method", "copyOrder");
      params.put("orderId", "" + orderTag.order.getId());
      // Posts copyOrder for the tagged order. Success opens the pay screen with no extras. An
      // error shows the server's meta.msg, or only logs if the reply lacks that field.
      pendingRequest = new ApiRequest(activity, apiUrl, params, null, null,
          new ApiRequest.ApiResponseListener() { //再次购买确认
            @Override
            public void onResponse(JSONObject jsonObject) {
              Intent intent = new Intent(activity, OrderPayActivity.class);
              activity.startActivity(intent);
            }
          }, new ApiRequest.ApiResponseListener() {
        @Override
        public void onResponse(JSONObject jsonObject) {
          try {
            String errorMsg = jsonObject.getJSONObject("meta").getString("msg");
            ActivityUtils.showToastWithIcon(activity, errorMsg, false);
          } catch (Exception e) {
            Log.e("OrderListAdapter", "rebuy error: " + e);
          }
        }
      }, new ApiRequest.ApiResponseListener() {
        @Override
        public void onResponse(JSONObject jsonObject) {
          requestLock.release();
        }
      });
      pendingRequest.execute();
    }
  };

  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtils.trackEvent("inpin_myorder_delclick");
      if (!requestLock.tryAcquire()) {
        return;
      }

      OrderTag orderTag = (OrderTag) v.getTag();
      ConfirmDialog dialog = new ConfirmDialog(activity, null, "确认删除订单吗?",
          "确认", "取消");
      dialog.setButtonListeners(new View.OnClickListener() {
        @Override
        public void onClick(View v) { //删除订单
          Map<String, String> params = new HashMap<String, String>();
          params.put("method", "deleteOrder");
          params.put("orderId", "" + orderTag.order.getId());
          pendingRequest = new ApiRequest(activity, apiUrl, params, null, null,
              new ApiRequest.ApiResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                  // Removes by object rather than by index. A full refresh follows because every
                  // later row shifts up one place, and its tags must be rebound with their new
                  // positions. The error listener is null, so a failed delete shows nothing here.
                  dataList.remove(orderTag.order);
                  OrderListAdapter.this.notifyDataSetChanged();
                }
              }, null, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
              requestLock.release();
            }
          });
          pendingRequest.execute();
          dialog.dismiss();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          requestLock.release();
        }
      });
    }
  };

  //处理支付参数，payType为支付类型
  public int handlePayResponse(final Activity activity, JSONObject jsonObject, OrderTag orderTag,
      int payType) {
    Log.d("OrderListAdapter", "callPayMyOrder");
    // Returned when response, msg or code is missing, because the parse throws before code is
    // assigned. startPayOrder ignores the return value.
    int code = -99;
    try {
      JSONObject response = jsonObject.getJSONObject("response");
      String msg = response.getString("msg");
      code = response.getInt("code");
      String body = null;
      // The body is optional; when it is absent, PayHelper.pay receives null.
      if (response.has("body")) {
        body = response.getString("body");
      }
      // Only code 1 starts the payment; any other code shows the server's msg.
      if (code == 1) {
        PayHelper.setPayType(payType);
        // A failed result shows a toast. Any other result starts CheckStatusTask with the pay
        // result code, using the adapter's activity as its Context rather than the parameter.
        PayHelper.pay(activity, body, new PayHelper.PayCallback() { //支付结果回调
          @Override
          public void onPayResult(PayHelper.PayResult result) {
            if (result.isFailed()) {
              ActivityUtils.showToastWithIcon(activity,
                  "支付失败", false, Toast.LENGTH_LONG);
            } else {
              ActivityUtils.showToastWithIcon(activity, "订单处理中...",
                  false, Toast.LENGTH_LONG);
              CheckStatusTask checkTask = new CheckStatusTask(OrderListAdapter.this.activity,
                  orderTag, result.getCode());
              checkTask.execute();
            }
          }
        });
      } else {
        ActivityUtils.showToastWithIcon(activity, msg, false);
      }
    } catch (Exception e) {
      Log.e("OrderListAdapter", "callPayOrder error: " + e);
    }
    return code;
  }


  /**
   * Asks the server for an order's status after a payment returns, and combines that status with
   * the pay result code into one outcome from 0 to 6. onPostExecute then turns the outcome into a
   * row update, a toast or a timeout dialog. doInBackground runs off the main thread, and
   * onPostExecute runs on it.
   */
  private class CheckStatusTask extends AsyncTask<Object, Object, Integer> {
    private Context context;
    private OrderTag orderTag;
    private int payResultCode;
    /**
     * Set only when the reply's meta.status is 200.
     */
    private int remoteStatus;
    /**
     * Records whether doInBackground got the permit, so onPostExecute gives back only a permit it
     * actually took.
     */
    private boolean acquired;

    public CheckStatusTask(Context context, OrderTag orderTag, int payResultCode) {
      this.context = context;
      this.orderTag = orderTag;
      this.payResultCode = payResultCode;
    }

    @Override
    protected Integer doInBackground(Object... args) {
      Log.d("OrderListAdapter", "call CheckStatusTask");
      try {
        // Waits at most 800 ms for another order action to give up the permit. The check goes on
        // after that either way, and only a permit taken here is given back. Only an interrupt ends
        // the task early, with -1.
        acquired = OrderListAdapter.this.requestLock.tryAcquire(800, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        Log.e("OrderListAdapter", "semaphore acquire error: " + e);
        return -1;
      }

      try {
        // A fixed 2 second pause before asking the server. An interrupt here is only logged, and
        // the check goes on.
        Thread.sleep(2000);
      } catch (InterruptedException e) {
        Log.e("OrderListAdapter", "thread sleep error: " + e);
      }

      boolean suc = false;
      Map<String, String> params = new HashMap<String, String>();
      params.put("method", "getOrderStatus");
      params.put("orderId", orderTag.order.getId() + "");
      // Synchronous post to the same path as apiUrl.
      String result = ActivityUtils.postDataToServerRefreshToken(context,
          "update.api?", params);
      try {
        // Any failure, such as an unparsable reply, missing keys or a meta.status other than 200,
        // leaves suc false, and the result is 0.
        JSONObject jsonObject = new JSONObject(result);
        int status = jsonObject.getJSONObject("meta").getInt("status");
        if (status == 200) {
          suc = true;
          JSONObject body = jsonObject.getJSONObject("response");
          this.remoteStatus = body.getInt("status");
        }
      } catch (Exception e) {
        Log.e("OrderListAdapter", "check status error: " + e);
      }

      if (!suc) {
        return 0;
      }

      // Outcome table for pay code and remote status: 0 and 0 give 1; 0 and 1 give 2; -1 and 0
      // give 3; -1 and 1 give 4; -3 and 0 give 5; -3 and 1 give 6. Any other pair falls through to
      // 0, for example pay code 0 with remote status 2.
      if (payResultCode == 0 && remoteStatus == 0) {
        return 1;
      }

      if (payResultCode == 0 && remoteStatus == 1) {
        return 2;
      }

      if (payResultCode == -1 && remoteStatus == 0) {
        return 3;
      }

      if (payResultCode == -1 && remoteStatus == 1) {
        return 4;
      }

      if (payResultCode == -3 && remoteStatus == 0) {
        return 5;
      }

      if (payResultCode == -3 && remoteStatus == 1) {
        return 6;
      }

      return 0;
    }

    @Override
    protected void onPostExecute(Integer payResult) {
      // The permit, if taken, is returned first, for every result including -1.
      if (acquired) {
        OrderListAdapter.this.requestLock.release();
      }
      if (payResult == -1) { //获取锁被中断
        return;
      }

      // Outcomes 0, 1 and 5 show the timeout dialog. Only outcome 2 changes the local order,
      // setting status 1 (paid) and rebinding its row. Outcome 6 shows the success toast but
      // leaves the row unchanged.
      switch (payResult) {
        case 0:
          showTimeoutDialog();
          break;
        case 1:
          showTimeoutDialog();
          break;
        case 2: //支付成功
          orderTag.order.setStatus(1);
          OrderListAdapter.this.notifyItemChanged(orderTag.position);
          ActivityUtils.showToastWithIcon(context, "购买成功", false, Toast.LENGTH_LONG);
          break;
        case 3:
          ActivityUtils.showToastWithIcon(context, "支付失败", false, Toast.LENGTH_LONG);
          break;
        case 4:
          ActivityUtils.showToastWithIcon(context, "服务器开小差了", false, Toast.LENGTH_LONG);
          break;
        case 5:
          showTimeoutDialog();
          break;
        case 6:
          ActivityUtils.showToastWithIcon(context, "购买成功", false, Toast.LENGTH_LONG);
          break;
        default:
          break;
      }
      super.onPostExecute(payResult);
    }

    /**
     * Builds a one-button dialog whose button dismisses it.
     */
    private void showTimeoutDialog() {
      ConfirmDialog dialog = new ConfirmDialog(context, null,
          "支付结果获取超时，如已完成支付，可稍后刷新我的订单页，更新支付状态",
          "知道了", null);
      dialog.setButtonListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    }
  }

  //底部操作
  private void bindButtons(BaseViewHolder holder, YinOrder entity) {
    // The state is matched against displayed status names. A name that matches none of the six
    // branches leaves the icon, countdown, bottom bar and button listeners as previously bound,
    // but the tags at the end are still refreshed.
    String state = entity.getStatusName();
    // An order without a first product, which convert also allows, shows no size line and no
    // spike state.
    holder.getView(R.id.order_size_num_layout)
        .setVisibility(entity.getFirstProduct() != null && ProductTypeUtils.showsSizeNum(entity.getFirstProduct().getProduct()
            .getProductType()) ? View.VISIBLE : View.GONE);
    if (state.equals("待支付")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_no_pay), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.VISIBLE);
      //计算倒计时
      if (entity.getFirstProduct() == null || !entity.getFirstProduct().getProduct().getIsSpike()) {
        // Ordinary orders, and orders without a first product, get a one-day window.
        long orderCreateTime = entity.getCreateTime();
        long timeNow = System.currentTimeMillis();
        // Example: an order created 5,400,000 ms ago has 86,400,000 − 5,400,000 = 81,000,000 ms
        // left, which is 1350 minutes and shows as 22 hours 30 minutes.
        long remainTimeMillis = orderCreateTime + 86400000 - timeNow; //订单有效时间1天
        if (remainTimeMillis < 0) {
          holder.setText(R.id.order_remain_time, "剩余付款时间0小时0分");
        } else {
          int hour = (int) remainTimeMillis / 1000 / 60 / 60;
          int min = (int) remainTimeMillis / 1000 / 60 % 60;
          holder.setText(R.id.order_remain_time, "剩余付款时间" + hour + "小时" + min + "分钟");
        }
      } else {
        //秒杀订单时间为10分钟
        long orderCreateTime = entity.getCreateTime();
        long timeNow = System.currentTimeMillis();
        // Example: a spike order created 125,000 ms ago has 600,000 − 125,000 = 475,000 ms left,
        // which shows as 7 minutes 55 seconds.
        long remainTimeMillis = orderCreateTime + 600000 - timeNow;
        if (remainTimeMillis < 0) {
          holder.setText(R.id.order_remain_time, "剩余付款时间0分0秒");
        } else {
          int min = (int) remainTimeMillis / 1000 / 60;
          int sec = (int) remainTimeMillis / 1000 % 60;
          holder.setText(R.id.order_remain_time, "剩余付款时间" + min + "分钟" + sec + "秒");
        }
      }
      // Pending orders hide the bottom bar and use the separate pay button instead. That button is
      // tagged here because the shared tagging at the end covers only btn1 to btn3.
      holder.getView(R.id.order_bottom_layout).setVisibility(View.GONE);
      holder.setText(R.id.order_pay_btn, "支付订单");
      holder.setOnClickListener(R.id.order_pay_btn, payClickListener);
      bindTag(holder.getView(R.id.order_pay_btn), entity, holder.position);

    } else if (state.equals("已支付")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_paid), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.GONE);
      holder.getView(R.id.order_bottom_layout).setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps these buttons' space in the layout.
      holder.getView(R.id.btn1).setVisibility(View.INVISIBLE);
      holder.getView(R.id.btn2).setVisibility(View.INVISIBLE);
      holder.getView(R.id.btn3).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn3).setBackgroundResource(R.drawable.lofterin_myorder_trans_btn_bg);
      ((TextView) holder.getView(R.id.btn3)).setTextColor(activity.getResources()
          .getColor(R.color.lofterin_item_music_bg));
      holder.setText(R.id.btn3, "联系客服");
      holder.setOnClickListener(R.id.btn3, contactClickListener);
    } else if (state.equals("制作中")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_making), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.GONE);
      holder.getView(R.id.order_bottom_layout).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn1).setVisibility(View.INVISIBLE);
      holder.getView(R.id.btn2).setVisibility(View.INVISIBLE);
      holder.getView(R.id.btn3).setVisibility(View.VISIBLE);
      holder.setText(R.id.btn3, "联系客服");
      holder.getView(R.id.btn3).setBackgroundResource(R.drawable.lofterin_myorder_trans_btn_bg);
      ((TextView) holder.getView(R.id.btn3)).setTextColor(activity.getResources()
          .getColor(R.color.lofterin_item_music_bg));
      holder.setOnClickListener(R.id.btn3, contactClickListener);
    } else if (state.equals("已发货")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_delivered), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.GONE);
      holder.getView(R.id.order_bottom_layout).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn1).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn2).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn3).setVisibility(View.VISIBLE);
      holder.setText(R.id.btn1, "联系客服");
      holder.setText(R.id.btn2, "查看物流");
      holder.setText(R.id.btn3, "确认收货");
      // Each state sets btn3's background and text color itself, so a recycled row never keeps the
      // style of the state it last showed.
      holder.getView(R.id.btn3).setBackgroundResource(R.drawable.lofterin_myorder_green_btn_bg);
      ((TextView) holder.getView(R.id.btn3)).setTextColor(activity.getResources()
          .getColor(R.color.lofterin_white_opacity));
      holder.setOnClickListener(R.id.btn1, contactClickListener);
      holder.setOnClickListener(R.id.btn2, trackingClickListener);
      holder.setOnClickListener(R.id.btn3, confirmReceiveClickListener);
    } else if (state.equals("交易成功")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_success), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.GONE);
      holder.getView(R.id.order_bottom_layout).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn1).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn2).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn3).setVisibility(View.VISIBLE);
      holder.setText(R.id.btn1, "删除订单");
      holder.setText(R.id.btn2, "联系客服");
      holder.setText(R.id.btn3, "再次购买");
      holder.getView(R.id.btn3).setBackgroundResource(R.drawable.lofterin_myorder_green_btn_bg);
      ((TextView) holder.getView(R.id.btn3)).setTextColor(activity.getResources()
          .getColor(R.color.lofterin_white_opacity));
      holder.setOnClickListener(R.id.btn1, deleteClickListener);
      holder.setOnClickListener(R.id.btn2, contactClickListener);
      holder.setOnClickListener(R.id.btn3, rebuyClickListener);
    } else if (state.equals("交易取消")) {
      ((TextView) holder.getView(R.id.order_state_name))
          .setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
              .getDrawable(R.drawable.lofterin_myorder_cancel), null, null, null);
      holder.getView(R.id.order_remain_time_layout).setVisibility(View.GONE);
      holder.getView(R.id.order_bottom_layout).setVisibility(View.VISIBLE);
      holder.setText(R.id.btn1, "删除订单");
      holder.setText(R.id.btn2, "联系客服");
      holder.setText(R.id.btn3, "再次购买");
      holder.getView(R.id.btn1).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn2).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn3).setVisibility(View.VISIBLE);
      holder.getView(R.id.btn3).setBackgroundResource(R.drawable.lofterin_myorder_green_btn_bg);
      ((TextView) holder.getView(R.id.btn3)).setTextColor(activity.getResources()
          .getColor(R.color.lofterin_white_opacity));
      holder.setOnClickListener(R.id.btn1, deleteClickListener);
      holder.setOnClickListener(R.id.btn2, contactClickListener);
      holder.setOnClickListener(R.id.btn3, rebuyClickListener);
    }
    // All three buttons are tagged in every state, even when hidden, so whichever listener is
    // attached reads this row's order and position.
    bindTag(holder.getView(R.id.btn1), entity, holder.position);
    bindTag(holder.getView(R.id.btn2), entity, holder.position);
    bindTag(holder.getView(R.id.btn3), entity, holder.position);
  }
}
