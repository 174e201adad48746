/*
 * Binds a list of IDetails entries to the rows of a RecyclerView, one label and value row per
 * entry, and turns each entry's style string into an action button that plays, opens, dials,
 * messages, maps or posts the entry's data. The constructor copies the caller's list into an
 * internal ArrayList; setDetailsList, updateDetailsList and clear replace or empty that copy, and
 * getItem and getItemCount read it. onCreateViewHolder picks one of two layouts from
 * getItemViewType. onBindViewHolder first resets the view states a recycled holder may carry over,
 * then runs one branch per style. Click listeners look up the entry again through the holder's
 * current adapter position rather than the bound one, so a row moved by a diff update acts on the
 * entry it now shows. Many actions also post the entry, or an object built from it, to the core's
 * event bus before or instead of starting anything.
 */
package com.obrazo.reception.ui.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obrazo.reception.R;
import com.obrazo.reception.api.DateFormatTransformer;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.model.response.Command;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.VideoActivity;
import com.obrazo.reception.ui.fragment.ImageFragment;
import com.obrazo.reception.ui.fragment.SendSmsFragment;
import com.obrazo.reception.ui.fragment.UserNotesFragment;
import com.obrazo.reception.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so holders arrive as the base type and onBindViewHolder casts them to
 * the inner ViewHolder; the cast holds because onCreateViewHolder creates only that class.
 */
public class DetailsRecyclerAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * The adapter's own copy of the entries: the constructor and both setters copy with addAll, so
     * later edits to a caller's list do not reach the rows until a setter runs again.
     */
    private List<IDetails> detailsList = new ArrayList<>();
    /**
     * Used by the SMS, image and user-notes actions to replace R.id.content_frame; each
     * replacement is added to the back stack so back returns to these details.
     */
    private FragmentManager fragmentManager;
    private ObrazoLogger LOG;
    /**
     * Package names checked with getLaunchIntentForPackage to learn whether the app is installed
     * before launching it; PACKAGE_NAME_VLC also pins the video view intent to that one package.
     */
    private static final String PACKAGE_NAME_VLC = "org.videolan.vlc";
    private static final String PACKAGE_NAME_BEKEY = "dk.bekey";
    /**
     * Constructor number added as a second SMS recipient when it differs from the tapped entry's
     * number, and skipped when other phone entries are gathered.
     */
    private String userPhoneNumber;
    /**
     * Passed to the SMS, image and user-notes fragments and to the call controller, tying each
     * action to this alarm.
     */
    private String alarmId;
    /**
     * Fills the format string of the SMS screen's second text argument.
     */
    private String alarmUser;
    /**
     * Parses the raw value of "datetime" entries; one instance serves every bind.
     */
    private final DateFormatTransformer dateFormatTransformer = new DateFormatTransformer();
    private boolean presence;
    private AlarmCategory alarmCategory;

    /**
     * Copies the list rather than keeping the caller's reference, and builds the logger from the
     * runtime class so subclasses log under their own name.
     */
    public DetailsRecyclerAdapter(Context context, List<? extends IDetails> detailsList, AlarmCategory alarmCategory,
                                  boolean presence, String alarmId, String alarmUser, String userPhoneNumber, FragmentManager fragmentManager) {
        this.context = context;
        this.detailsList.addAll(detailsList);
        this.alarmCategory = alarmCategory;
        this.presence = presence;
        this.alarmId = alarmId;
        LOG = ObrazoLogger.getLogger(getClass());
        this.fragmentManager = fragmentManager;
        this.alarmUser = alarmUser;
        this.userPhoneNumber = userPhoneNumber;
    }

    public void setAlarmCategory(AlarmCategory alarmCategory) {
        this.alarmCategory = alarmCategory;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 inflates item_details_utc and any other value inflates item_details; the
        // choice must match getItemViewType, because onBindViewHolder fills textViewUtc only for
        // entries that getItemViewType sent to the UTC layout.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_details, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_details_utc, parent, false);
        }
        return new ViewHolder(view);
    }

    // items carrying a UTC timestamp use the layout with the extra UTC row
    @Override
    public int getItemViewType(int position) {
        IDetails details = getItem(position);
        // Called per position on each layout pass, so an entry that gains or loses its UTC time is
        // given a holder of the matching layout instead of a reused one of the other kind.
        return details.getUtc() != null ? 1 : 0;
    }

    /**
     * Caches the six child views, looked up once per inflated row so binding avoids repeated
     * findViewById calls; textViewUtc is read only for entries with a UTC time.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            textViewLabel = view.findViewById(R.id.textViewLabel);
            textViewValue = view.findViewById(R.id.textViewValue);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            imageButtonSendSms = view.findViewById(R.id.imageButtonSendSms);
            imageThumbView = view.findViewById(R.id.imageThumb);
            textViewUtc = view.findViewById(R.id.textViewUtc);
        }

        final TextView textViewLabel;
        final TextView textViewValue;
        final ImageButton imageButtonAction;
        final ImageButton imageButtonSendSms;
        final ImageView imageThumbView;
        final TextView textViewUtc;
    }

    /**
     * Full refresh: replaces the contents and tells RecyclerView that any row may have changed, so
     * every visible row rebinds.
     */
    public void setDetailsList(List<? extends IDetails> detailsList) {
        this.detailsList.clear();
        this.detailsList.addAll(detailsList);
        notifyDataSetChanged();
    }

    /**
     * The DiffResult must have been computed between the current contents and detailsList before
     * this call. The list is swapped first so that, when the callback notifies the adapter, the
     * rebinding rows read the new entries; a DiffResult built from other lists would dispatch
     * positions that do not match.
     */
    public void updateDetailsList(List<? extends IDetails> detailsList, DiffUtil.DiffResult diffResult, ListUpdateCallback updateCallback) {
        this.detailsList.clear();
        this.detailsList.addAll(detailsList);
        diffResult.dispatchUpdatesTo(updateCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast because onCreateViewHolder only ever returns this inner ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        final IDetails details = getItem(position);
        viewHolder.textViewLabel.setText(details.getLabel());
        // Holders are recycled, so a thumbnail request still pending from the previous entry is
        // cancelled first; otherwise its late result could land in this row.
        Glide.clear(viewHolder.imageThumbView);
        // Resets each view state that some branch below changes, so a holder reused from another
        // style starts from the same defaults: no content descriptions, action, thumbnail and SMS
        // buttons hidden, label shown, and the value no longer vertically centred, which only the
        // "usernotes" branch sets.
        viewHolder.imageButtonAction.setContentDescription(null);
        viewHolder.imageButtonAction.setVisibility(View.GONE);
        viewHolder.textViewValue.setContentDescription(null);
        viewHolder.imageThumbView.setVisibility(View.GONE);
        viewHolder.imageButtonSendSms.setVisibility(View.GONE);
        viewHolder.textViewLabel.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams)viewHolder.textViewValue.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
        // Render type 1 is checked before any style, so such an entry takes this branch whatever
        // its style string says, and its data is read as JSON for a CameraCare object.
        if (details.getRenderType() == 1) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.exo_icon_play);
            viewHolder.textViewValue.setText(details.getValue());
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending update is laid out; such clicks are dropped here and in each listener below
            // that makes the same check.
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("click on cameracare item:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {

                        // UPPER_CAMEL_CASE maps a JSON key such as "SomeField" onto a Java field
                        // someField; the Gson instance is built on each click. Malformed JSON is
                        // only logged and nothing is posted.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                        try {
                            CameraCare cameraCare = gson.fromJson(d.getData(), CameraCare.class);
                            ObrazoCore.getInstance().getBus().post(cameraCare);
                        } catch (JsonSyntaxException exception) {
                            LOG.trace("json syntax exception in during of parsing camera care data", exception);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "datetime")) {
            Date date = null;
            try {
                // The raw value is parsed by DateFormatTransformer and shown reformatted through
                // BusinessLogicRules; a parse failure only prints the stack trace.
                date = dateFormatTransformer.read(details.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (date != null) {
                viewHolder.textViewValue.setText(BusinessLogicRules.getDateTimeStringByDate(date));
            }
            viewHolder.imageButtonAction.setVisibility(View.GONE);
        } else if (TextUtils.equals(details.getStyle(), "url")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            // Type "video" shows a play icon and any other type a browser icon; the click action
            // is the same for both.
            if (TextUtils.equals(details.getType(), "video")) {
                viewHolder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            } else {
                viewHolder.imageButtonAction.setImageResource(R.drawable.ic_open_in_browser);
            }
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    String link = d.getData();
                    if (!TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }
                    LOG.trace("open browser link:" + link);
                    if (!TextUtils.isEmpty(link)) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        try {
                            // The entry is posted before startActivity, so the post happens even
                            // when no app can handle the link and startActivity throws.
                            ObrazoCore.getInstance().getBus().post(d);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("open browser fail not found activity", exception);
                        }
                    }
                }
            });
            viewHolder.textViewValue.setText(details.getValue());
        } else if (TextUtils.equals(details.getStyle(), "internalurl")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            if (TextUtils.equals(details.getType(), "video")) {
                viewHolder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            } else {
                viewHolder.imageButtonAction.setImageResource(R.drawable.ic_open_in_browser);
            }
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    // Any type other than "video" opens as a web page; BrowserActivity receives
                    // the entry's display value, the normalised link and this flag.
                    boolean isWebPage = !TextUtils.equals(d.getType(), "video");
                    String link = d.getData();
                    if (!TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }
                    LOG.trace("open browser link:" + link);

                    if (!TextUtils.isEmpty(link)) {
                        ObrazoCore.getInstance().getBus().post(d);
                        BrowserActivity.start(context, d.getValue(), link, isWebPage);
                    }
                }
            });

            viewHolder.textViewValue.setText(details.getValue());
        } else if (TextUtils.equals(details.getStyle(), "phonenumber")) {
            // A boolean resource decides whether the SMS button appears at all; when it is false
            // the button stays hidden and gets no new listener.
            if (context.getResources().getBoolean(R.bool.showsendsmsfromalarm)) {
                viewHolder.imageButtonSendSms.setVisibility(View.VISIBLE);
                viewHolder.imageButtonSendSms.setOnClickListener(v -> {
                    int pos = viewHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        LOG.trace("open send sms");
                        IDetails d = getItem(pos);
                        if (!TextUtils.isEmpty(d.getData())) {
                            // This local shadows the field, so this.userPhoneNumber below means
                            // the constructor's number and userPhoneNumber the tapped one.
                            String userPhoneNumber = d.getData();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            // Recipients start with the tapped number, then the constructor's
                            // number if different, then the data of each other phone entry that
                            // matches neither; with tapped A, own number B and entries A, C, B the
                            // list is A, B, C.
                            List<String> recipients = new ArrayList<>();
                            recipients.add(userPhoneNumber);
                            if (!TextUtils.equals(this.userPhoneNumber, userPhoneNumber)) {
                                recipients.add(this.userPhoneNumber);
                            }
                            for (IDetails details1 : detailsList) {
                                if (TextUtils.equals(details1.getStyle(), "phonenumber") && !TextUtils.isEmpty(details1.getData())
                                        && !TextUtils.equals(this.userPhoneNumber, details1.getData()) && !TextUtils.equals(details1.getData(), userPhoneNumber)) {
                                    recipients.add(details1.getData());
                                }
                            }
                            // Tags the SMS fragment with its class name so it can be found by tag
                            // later; alarmUser fills the format string of the last argument.
                            ft.replace(R.id.content_frame, SendSmsFragment.newInstance(alarmId, recipients, context.getString(R.string.send_sms_title_user), context.getString(R.string.send_sms_to_user_format, alarmUser)), SendSmsFragment.class.getName()).addToBackStack(null);
                            ft.commit();
                        }
                    }
                });
            } else {
                viewHolder.imageButtonSendSms.setVisibility(View.GONE);
            }

            // Phone entries show a call button in every case, beside the optional SMS button.
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_call_white);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("call by phone:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        String phone = d.getData();
                        // Data with this scheme prefix is opened as a view URI in a new task
                        // instead of being dialled.
                        if (d.getData().startsWith("skype:")) {

                            final Uri uri = Uri.parse(d.getData());
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                ObrazoCore.getInstance().getBus().post(d);
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException exception) {
                                LOG.trace("try to open skype not found activity", exception);
                            }
                        } else if (!ObrazoCore.getInstance().getTwilioController().makeCall(null, phone, alarmId, context)) {
                            final Uri uri;
                            // Data starting with a digit or '+' gets a "tel:" scheme, so "+100"
                            // becomes "tel:+100"; anything else is parsed as it stands. charAt(0)
                            // is reached only after the empty check above.
                            char ch = phone.charAt(0);
                            if (Character.isDigit(ch) || ch == '+') {
                                uri = Uri.parse("tel:" + d.getData());
                            } else {
                                uri = Uri.parse(d.getData());
                            }
                            final Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            // ACTION_CALL needs CALL_PHONE; without that permission the click ends
                            // here and the entry is not posted.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    ObrazoCore.getInstance().getBus().post(d);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException exception) {
                                    LOG.trace("action call activity not found", exception);
                                }
                            }
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "coordinate")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_place);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open place link:" + d.getData());
                    // data holds "latitude;longitude"
                    String[] coordinates = TextUtils.isEmpty(d.getData()) ? null : d.getData().split(";");
                    // Only exactly two parts open a map: "55.6;12.5" becomes
                    // "geo:0,0?q=55.6,12.5", a query for that point; one or three parts do
                    // nothing.
                    if (coordinates != null && coordinates.length == 2) {
                        final String uri = String.format("geo:0,0?q=%s,%s", coordinates[0], coordinates[1]);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("open place link activity not found", exception);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "image")) {
            // With a thumbnail URL the thumbnail shows and the action button hides; without one
            // the image icon button is the only way to open the image.
            if (!TextUtils.isEmpty(details.getThumb())) {
                viewHolder.imageThumbView.setVisibility(View.VISIBLE);
                viewHolder.imageButtonAction.setVisibility(View.GONE);
                // The listener captures this bind's viewHolder and details; the Glide.clear at the
                // top of the next bind cancels the request before another entry reuses the views.
                Glide.with(context).load(details.getThumb()).listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFirstResource) {
                        LOG.trace("onException " + details.getThumb(), e);
                        // A failed load swaps back to the image icon button so the image can still
                        // be opened.
                        viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
                        viewHolder.imageButtonAction.setImageResource(R.drawable.ic_image);
                        viewHolder.imageThumbView.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its own handling of the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                        LOG.trace("onResourceReady " + model);
                        viewHolder.imageButtonAction.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded drawable into the view itself.
                        return false;
                    }
                }).into(viewHolder.imageThumbView);
            } else {
                viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
                viewHolder.imageButtonAction.setImageResource(R.drawable.ic_image);
            }
            viewHolder.textViewValue.setText(details.getValue());
            // The button and the thumbnail open the same ImageFragment, passing the data and, as
            // the third argument, the label, or the value when the label is empty.
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open image link:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.content_frame, ImageFragment.newInstance(alarmId, d.getData(), TextUtils.isEmpty(d.getLabel()) ? d.getValue() : d.getLabel())).addToBackStack(null);
                        ft.commit();
                    }
                }
            });
            viewHolder.imageThumbView.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open image link:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.content_frame, ImageFragment.newInstance(alarmId, d.getData(), TextUtils.isEmpty(d.getLabel()) ? d.getValue() : d.getLabel())).addToBackStack(null);
                        ft.commit();
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "email")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_email);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open email link:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to apps that
                        // handle mail; the address travels in EXTRA_EMAIL as a one-element array.
                        final Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{d.getData()});
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("open email activity not found", exception);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "bekey")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_lock_open);
            viewHolder.textViewValue.setText(details.getValue());
            // This listener does not read the entry; when the package has no launch intent, or
            // launching it throws, Utils.openAppInGooglePlay is called with the package name.
            viewHolder.imageButtonAction.setOnClickListener(v -> {

                LOG.trace("open bekey");
                final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_BEKEY);
                if (launchIntent == null) {
                    Utils.openAppInGooglePlay(context, PACKAGE_NAME_BEKEY);
                } else {
                    try {
                        context.startActivity(launchIntent);
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                        Utils.openAppInGooglePlay(context, PACKAGE_NAME_BEKEY);
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "vlc")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open vlc link:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_VLC);
                        if (launchIntent == null) {
                            showVLCInstallDialog();
                        } else {
                            Uri uri = Uri.parse(d.getData());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage(PACKAGE_NAME_VLC);
                            intent.setDataAndType(uri, "video/*");
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                showVLCInstallDialog();
                            }
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "video")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("open video link:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {
                        // VideoActivity receives the raw data string with no scheme added.
                        VideoActivity.start(context, d.getData());
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "command")) {
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.ic_launch_white);
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    IDetails d = getItem(pos);
                    LOG.trace("click on command item:" + d.getData());
                    if (!TextUtils.isEmpty(d.getData())) {

                        // data holds "commandId;arg1;arg2;..."
                        String[] command = d.getData().split(";");
                        // split drops trailing empty strings, so "7;a;b" gives id "7" and args
                        // "a;b", "7" and "7;;" give null args, and ";;" splits to an empty array,
                        // so nothing is posted.
                        if (command.length > 0) {
                            String id = command[0];
                            String triggerArgs = null;
                            if (command.length > 1) {
                                String[] cargs = new String[command.length - 1];
                                System.arraycopy(command, 1, cargs, 0, command.length - 1);
                                triggerArgs = TextUtils.join(";", cargs);
                            }
                            Command data = new Command();
                            data.setCommandId(id);
                            data.setTriggerArgs(triggerArgs);
                            // The trigger type is fixed for these inline buttons, while the input
                            // type and trigger identifier come from the entry.
                            data.setTriggerType("INLINEBUTTON");
                            data.setInputType(d.getInputType());
                            data.setTriggerIdentifier(d.getTriggerIdentifier());
                            ObrazoCore.getInstance().getBus().post(data);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "usernotes")) {
            // These content descriptions are cleared at the top of the next bind, so they label
            // only rows that are currently notes rows.
            viewHolder.imageButtonAction.setContentDescription("usernotes");
            viewHolder.textViewValue.setContentDescription("value");
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            // The label is hidden and merged into the value as "label (count)" and the value is
            // centred vertically; label "Notes" with value "3" shows "Notes (3)".
            viewHolder.textViewLabel.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)viewHolder.textViewValue.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            // A count of 0 shows the edit icon and any other count shows the list icon. For
            // example, "3" gives the list icon.
            int number = parseNoteCount(details.getValue());

            viewHolder.imageButtonAction.setImageResource(number == 0 ? R.drawable.ic_mode_edit_white : R.drawable.ic_list_white);
            viewHolder.textViewValue.setText(String.format("%s (%s)", details.getLabel(), details.getValue()));

            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    LOG.trace("open usernotes");
                    IDetails d = getItem(pos);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // The count is parsed again from the clicked entry, so the second argument is
                    // true only when that entry's value parses to 0.
                    ft.replace(R.id.content_frame, UserNotesFragment.newInstance(alarmId, parseNoteCount(d.getValue()) == 0, d.getNoteType()), UserNotesFragment.class.getName()).addToBackStack(null);
                    ft.commit();
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "takecall")) {
            viewHolder.imageButtonAction.setContentDescription("takecall");
            viewHolder.textViewValue.setContentDescription("value");
            viewHolder.imageButtonAction.setVisibility(View.VISIBLE);
            viewHolder.imageButtonAction.setImageResource(R.drawable.baseline_phone_callback_white_24);
            viewHolder.textViewValue.setText(details.getValue());

            viewHolder.imageButtonAction.setOnClickListener(v -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    LOG.trace("open takecall");
                    IDetails d = getItem(pos);
                    // The click only posts the entry to the bus; nothing is opened here.
                    ObrazoCore.getInstance().getBus().post(d);
                }
            });
        } else {
            // Styles not matched above, null included, show plain text with no action button.
            viewHolder.textViewValue.setText(details.getValue());
            viewHolder.imageButtonAction.setVisibility(View.GONE);
        }

        if (details.getUtc() != null) {
            // textViewUtc is set only here, for entries that getItemViewType sent to the UTC
            // layout.
            viewHolder.textViewUtc.setText(BusinessLogicRules.getDateTimeStringByDate(details.getUtc()));
        }
        // Applied after every branch, hidden buttons included, so every action icon is drawn white
        // whatever the drawable's own colour.
        viewHolder.imageButtonAction.setColorFilter(0xFFFFFFFF);
    }

    /**
     * Values that are not all digits, or that overflow an int, count as 0.
     */
    private int parseNoteCount(String value) {
        // isDigitsOnly rejects signs, so "-1" gives 0, while "99999999999" passes the digit check
        // but overflows in parseInt, is logged and gives 0.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LOG.trace("parse exception for " + value, e);
            }
        }
        return 0;
    }

    /**
     * Built and shown anew on each call. Touches outside the dialog don't dismiss it; OK dismisses
     * it and calls Utils.openAppInGooglePlay with the player package, and cancel only dismisses
     * it.
     */
    private void showVLCInstallDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
        alertDialogBuilder.setMessage(context.getString(R.string.vlc_install_message));
        alertDialogBuilder.setPositiveButton(context.getString(android.R.string.ok),
                (dialogInterface, which) -> {
                    LOG.trace("positive click");
                    dialogInterface.dismiss();
                    Utils.openAppInGooglePlay(context, PACKAGE_NAME_VLC);
                });

        alertDialogBuilder.setNegativeButton(context.getString(android.R.string.cancel), (dialogInterface, i) -> {
            LOG.trace("negative click");
            dialogInterface.dismiss();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * No bounds check here: positions come from RecyclerView or from listeners that have already
     * rejected NO_POSITION.
     */
    public IDetails getItem(int position) {
        return detailsList.get(position);
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    /**
     * Empties the list and refreshes all rows; the view-type and bind callbacks then see a count
     * of zero.
     */
    public void clear() {
        detailsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it skip the notify
     * calls that the setters make.
     */
    public List<IDetails> geItems() {
        return detailsList;
    }
}
