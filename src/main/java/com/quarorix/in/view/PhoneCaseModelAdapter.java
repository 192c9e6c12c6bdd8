/*
 * Binds a phone case model list in which items with attrid -1 are brand header rows that show a
 * logo, and every other item is a tappable model name. Tapping a model sends a tracking event,
 * stores a platform label derived from its brand, requests the model's background URL through the
 * base adapter's httpRequest, and shows a shared loading dialog. ModelQueryCallback closes that
 * dialog. On success it opens PickerActivity with the adapter's extras plus the model's attribute
 * id, URL and the stored platform label. On error it shows a toast.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarorix.in.AppResources;
import com.quarorix.in.dialog.LoadingDialog;
import com.quarorix.in.entity.PshellModel;
import com.quarorix.in.http.HttpRequest;
import com.quarorix.in.picker.PickerActivity;
import com.quarorix.in.pull2refresh.BaseRecyclerAdapter;
import com.quarorix.in.pull2refresh.BaseViewHolder;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;

import java.util.List;

public class PhoneCaseModelAdapter extends BaseRecyclerAdapter<PshellModel> {
    Context context;
    Intent extrasIntent;
    private LoadingDialog loadingDialog;
    private String platform;

    public PhoneCaseModelAdapter(Context context,int layoutRes, List<PshellModel> data, Intent extrasIntent) {
        super(layoutRes, data);
        this.context = context;
        this.extrasIntent = extrasIntent;
        // One non-cancellable-by-outside-touch dialog is shared by every row, so a tap keeps the
        // user waiting until the callback cancels it.
        this.loadingDialog = new LoadingDialog(context, null);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final PshellModel item) {
        if(item.getAttrid() != -1) {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.setVisible(AppResources.IdRes.tv_pshell_model, true);
            holder.setVisible(AppResources.IdRes.iv_pshell_logo, false);
            holder.setText(AppResources.IdRes.tv_pshell_model, item.getModel());
            // The model rides on the view tag, so the listener reads the current item even after
            // the view is rebound.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PshellModel model = (PshellModel) v.getTag();
                    // Assigns the platform field inline. ModelQueryCallback.onSuccess reads that
                    // field later, so the label follows the most recently tapped model.
                    ActivityUtils.trackEvent("inpin_phonecasemodels_selectclick", null, platform = toPlatform(model.getBrand()));
                    httpRequest.request(model.getBgUrl(), new ModelQueryCallback(model), 0, 0);
                    loadingDialog.show();
                }
            });
        } else {
            // Header row: the click listener is cleared because a recycled view may still hold a
            // model row's listener.
            holder.itemView.setBackgroundColor(0xFFF9F9F9);
            holder.itemView.setOnClickListener(null);
            holder.setVisible(AppResources.IdRes.tv_pshell_model, false);
            holder.setVisible(AppResources.IdRes.iv_pshell_logo, true);
            holder.logoView = (ImageView)holder.findView(AppResources.IdRes.iv_pshell_logo);
            holder.logoSize = 25;
            ((RelativeLayout.LayoutParams) holder.logoView
                    .getLayoutParams()).setMargins(0, DimenUtils.dpToPx(10), 0, DimenUtils.dpToPx(10));
            holder.logoUrl = item.getLogoUrl();
            loadLogo(holder);
        }
        // Divider visibility is decided for both row kinds after the branch.
        holder.setVisible(AppResources.IdRes.iv_pshell_divide, shouldShowDivider(getPosition(holder)));
        // Sets the logo visibility once more from attrid, matching what each branch already chose.
        holder.setVisible(AppResources.IdRes.iv_pshell_logo, item.getAttrid() == -1);
    }

    private String toPlatform(String brand) {
        // "apple" in any letter case maps to "ios", and every other brand maps to "android". A
        // null brand throws.
        return brand.equalsIgnoreCase("apple")?"ios":"android";
    }

    private boolean shouldShowDivider(int position) {
        // Draws a divider only under a model row that is not last and whose next item has the same
        // brand. The position check keeps getItem(position + 1) in range. For example, two
        // consecutive models of one brand give a divider under the first only.
        return getItem(position).getAttrid() != -1 &&
                position != getItemCount() - 1 &&
                getItem(position).getBrand().equals(getItem(position + 1).getBrand());
    }

    /**
     * Holds the tapped model so that success can pass its attribute id and URL to the picker.
     */
    class ModelQueryCallback implements HttpRequest.RequestCallback {

        PshellModel model;

        public ModelQueryCallback(PshellModel model) {
            this.model = model;
        }

        @Override
        public boolean usesCache() {
            // Caching is off, so each tap reaches the network.
            return false;
        }

        @Override
        public void onSuccess(Object data, String response) {
            loadingDialog.cancel();
            Intent intent = new Intent(context, PickerActivity.class);
            // Copies every extra from the intent given to the adapter before adding the
            // model-specific ones.
            intent.putExtras(extrasIntent);
            intent.putExtra("attrGroupIds", model.getAttrid());
            intent.putExtra("phoneUrl", model.getBgUrl());
            intent.putExtra("label", platform);
            context.startActivity(intent);
        }

        @Override
        public void onError(int errorCode, String msg) {
            loadingDialog.cancel();
            // Shows a fixed network-error message and stays on the list.
            Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
        }

    }
}
