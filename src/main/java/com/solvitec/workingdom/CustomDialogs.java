/*
 * Builds and shows the app's modal dialogs. Each custom method inflates a layout into a new
 * Dialog, fills in its text, hides optional views according to boolean flags, and turns button
 * taps into string codes sent to a callback interface. The two AlertDialog.Builder methods stand
 * alone, but every other method stores its dialog in one shared field, replacing the previous one.
 * dismissAlertDialog closes whatever that field holds, so it must follow one of those methods.
 * Most callback dialogs stay open after a tap, and the caller closes them through
 * dismissAlertDialog.
 */
package com.solvitec.workingdom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.model.PlansModel;
import com.solvitec.workingdom.utils.PlansTimingsAdapter;
import com.solvitec.workingdom.utils.TimingsAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;
import java.util.Objects;

public class CustomDialogs {

    /**
     * Supplied once at construction; every dialog and the timings list's layout manager are built
     * against it.
     */
    private Context context;
    /**
     * Holds the most recently built custom dialog. Each builder method overwrites it, so
     * dismissAlertDialog reaches only the latest one, and an earlier dialog that is still showing
     * can only close through its own buttons.
     */
    private Dialog dialog;

    public CustomDialogs(Context context) {
        this.context = context;
    }

    /**
     * Uses the platform builder and leaves the shared field untouched, so dismissAlertDialog
     * cannot close this one. It keeps the builder's default cancelable behaviour, so back or an
     * outside tap also closes it.
     */
    public void errorAlertDialog(String title, String subtitle) {
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.DialogTheme);
        b.setTitle(title);
        b.setMessage(subtitle);
        b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        b.create().show();
    }

    /**
     * Reuses the two-button layout but hides the no button and its divider, leaving one OK.
     * Because it is not cancelable, OK is the only way out.
     */
    public void errorCustomDialog(String title, String subtitle) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.universal_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvNo.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        tvYes.setText("OK");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the tap happens, so this dismisses whichever dialog the
                // field holds at that moment.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same shape as errorAlertDialog, but not cancelable, so only Ok closes it.
     */
    public void noInternetConnectionDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends "TOP", "MID" or "BOTTOM" for the yes, book-for-someone-else and no views. With
     * negative false, only the middle view and its divider are hidden, so the no view stays. No
     * tap dismisses the dialog; the callback must call dismissAlertDialog.
     */
    public void createDialog(String title, String subtitle, boolean negative, String yes, String no, final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_for_credits_coupons);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvBook = dialog.findViewById(R.id.tv_book_for_someone_else);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvYes.setText(yes);
        tvNo.setText(no);

        if(!negative){
            view1.setVisibility(View.GONE);
            tvBook.setVisibility(View.GONE);
        }

        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("TOP"));
        tvBook.setOnClickListener(v -> alertDialogCallback.buttonPressed("MID"));
        tvNo.setOnClickListener(v -> alertDialogCallback.buttonPressed("BOTTOM"));
        dialog.show();
    }

    /**
     * Throws NullPointerException if no custom dialog has been built yet on this instance. It
     * affects only the dialog currently in the field.
     */
    public void dismissAlertDialog() {
        dialog.dismiss();
    }

    /**
     * The showTitle flag only toggles the title's visibility. The book view shows message and
     * reports "BOOK".
     */
    public void createUniversalDialogWithBookButton(boolean showTitle, String title, String subtitle, boolean showNoButton, String no, String message, String yes, final AlertDialogCallback alertDialogCallback) {
        // The book view's text comes from message, not from title or subtitle.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.universal_dialog_layout1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        TextView tvBook = dialog.findViewById(R.id.tv_book);
        View view1 = dialog.findViewById(R.id.view1);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvYes.setText(yes);
        tvNo.setText(no);
        tvBook.setText(message);

        // With showNoButton false, the no view and its divider disappear together, leaving only
        // yes and book.
        if (!showNoButton) {
            tvNo.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        if (!showTitle) {
            tvTitle.setVisibility(View.GONE);
        }

        // Neither "POSITIVE" nor "BOOK" closes the dialog, so the callback decides whether to call
        // dismissAlertDialog.
        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("POSITIVE"));
        tvBook.setOnClickListener(v -> alertDialogCallback.buttonPressed("BOOK"));
        // Closes the dialog without telling the callback, so a cancel here is silent to the
        // caller.
        tvNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Same as createUniversalDialogWithBookButton without the book button. "POSITIVE" goes to the
     * callback, while the no button dismisses directly.
     */
    public void createUniversalDialog(boolean showTitle, String title, String subtitle, boolean showNoButton, String no, String yes, final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.universal_dialog_layout1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvYes.setText(yes);
        tvNo.setText(no);

        // The no view and its divider are hidden as a pair, which keeps a stray divider from
        // showing.
        if (!showNoButton) {
            tvNo.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        if (!showTitle) {
            tvTitle.setVisibility(View.GONE);
        }

        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("POSITIVE"));
        tvNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Uses the same layout as errorCustomDialog. Unlike createUniversalDialog, the no button
     * reports "NEGATIVE" instead of dismissing, so the caller closes the dialog in both cases.
     */
    public void createUniversalDialogWithHorizontalButtons(String title, String subtitle, boolean showNoButton, String no, String yes, final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.universal_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);

        // The subtitle is hidden for null, for "" and for the literal four-letter text "null".
        // Because the else branch sets VISIBLE explicitly, the result does not depend on the
        // layout's default visibility.
        if(Objects.equals(subtitle, "") || Objects.equals(subtitle, "null") || Objects.equals(subtitle, null)){
            tvSubtitle.setVisibility(View.GONE);
        }
        else {
            tvSubtitle.setVisibility(View.VISIBLE);
        }

        tvYes.setText(yes);
        tvNo.setText(no);

        if (!showNoButton) {
            tvNo.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("POSITIVE"));
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCallback.buttonPressed("NEGATIVE");
            }
        });

        dialog.show();
    }

    /**
     * Sets no text at all and shows the layout as it is. "LOGOUT" comes from the text link and
     * "BUTTON" from the verify button. It is not cancelable and nothing inside dismisses it, so
     * only dismissAlertDialog closes it.
     */
    public void createVerificationDialog(final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.verification_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvLogout = dialog.findViewById(R.id.tv_admin_logout);
        Button btnVerify = dialog.findViewById(R.id.btn_admin_verify);

        tvLogout.setOnClickListener(v -> alertDialogCallback.buttonPressed("LOGOUT"));
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCallback.buttonPressed("BUTTON");
            }
        });

        dialog.show();
    }

    /**
     * Has the same body as createWifiDialog. Unlike the other createDialog overload, the argument
     * order here is no then yes, and the callback also receives the mobile number.
     */
    public void createDialog(String title, String subtitle, boolean negative, String profileMo, String no, String yes, final AlertDialogCallbackBhaiFi alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.wifi_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        MaterialEditText mobile = dialog.findViewById(R.id.metMobileSetUpProfile);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvYes.setText(yes);
        tvNo.setText(no);

        if (!negative) {
            tvNo.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        // A null profile number, an empty one and the text "null" all give an empty input field.
        if (Objects.equals(profileMo, "null") || Objects.equals(profileMo, null) || Objects.equals(profileMo, "")) {
            mobile.setText("");
        }
        else if (profileMo.trim().startsWith("+91")) {
            // Drops a leading "+91" and any spaces, e.g. "+919876543210" gives "9876543210".
            // Other values are shown as they are.
            mobile.setText(profileMo.trim().substring(3).replace(" ", ""));
        }
        else {
            // Other values are placed as given, without trimming or removing spaces.
            mobile.setText(profileMo);
        }

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming removes only outer spaces, so inner spaces still count toward the
                // length. For example, "98765 43210" has 11 characters and is rejected.
                String number = mobile.getText().toString().trim();
                // Acceptance depends only on the trimmed length being exactly 10, and no digit
                // check is made. A valid number goes to the callback, and the dialog stays open.
                if (!number.isEmpty() && number.length() == 10) {
                    alertDialogCallback.buttonPressed("POSITIVE", number);
                } else {
                    if (number.length() == 0) {
                        // The validator is only used to attach the message as the field's error,
                        // which is why empty input and wrong-length input get different messages.
                        mobile.validateWith(new RegexpValidator("Mobile cannot be empty", " "));
                    } else {
                        mobile.validateWith(new RegexpValidator("Please enter a valid mobile number ", " "));
                    }
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile argument is null on this path, and the dialog stays open for the
                // caller to dismiss.
                alertDialogCallback.buttonPressed("NEGATIVE", null);
            }
        });

        dialog.show();
    }

    /**
     * If plansModels is non-null it wins, even when it is empty; timingsArrayList is used only
     * when plansModels is null. The dialog keeps the default cancelable behaviour and has no
     * button of its own.
     */
    public void showLocationTimingDialog(String title, ArrayList<TimingsModel.Timings> timingsArrayList, ArrayList<PlansModel.Timings> plansModels) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.show_location_timing_dialog_layout);
        // This is the only method that checks the window for null before styling it.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvTimings = dialog.findViewById(R.id.rv_timings);

        tvTitle.setText(title);
        rvTimings.setLayoutManager(new LinearLayoutManager(context));

        if (plansModels != null) {
            PlansTimingsAdapter plansTimingsAdapter = new PlansTimingsAdapter(plansModels);
            rvTimings.setAdapter(plansTimingsAdapter);
        } else {
            // The adapter gets a listener that does nothing, so tapping a timing row has no effect
            // here.
            TimingsAdapter timingsAdapter = new TimingsAdapter(timingsArrayList, bundle -> {
            });
            rvTimings.setAdapter(timingsAdapter);
        }
        dialog.show();
    }

    /**
     * A single button sends "POSITIVE" and leaves the dialog open. Because it is not cancelable,
     * the caller must dismiss it through dismissAlertDialog.
     */
    public void accessDeniedDialog(boolean showTitle, String title, String message, String yes, final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.app_subscription_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_subtitle);

        TextView tvYes = dialog.findViewById(R.id.tv_yes);

        tvTitle.setText(title);
        tvMessage.setText(message);
        tvYes.setText(yes);

        if (!showTitle) {
            tvTitle.setVisibility(View.GONE);
        }

        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("POSITIVE"));

        dialog.show();
    }

    public void showQrDialog(String QR, String ok, final AlertDialogCallback alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.qr_image_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);


        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        ImageView QR_Image = dialog.findViewById(R.id.iv_qr);
        tvYes.setText(ok);
        tvYes.setOnClickListener(v -> alertDialogCallback.buttonPressed("POSITIVE"));

        // String concatenation turns a null QR argument into the text "null", so encode always
        // receives a non-null string.
        String text2Qr = "" + QR;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes the text into a 200 by 200 module matrix, which BarcodeEncoder then turns
            // into a bitmap of the same size.
            BitMatrix bitMatrix = multiFormatWriter.encode(text2Qr, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            QR_Image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        dialog.show();

    }

    /**
     * Has the same body as the second createDialog overload: same layout, same "+91" handling, and
     * the same 10-character check before "POSITIVE" is sent with the number.
     */
    public void createWifiDialog(String title, String subtitle, boolean negative, String profileMo, String no, String yes, final AlertDialogCallbackBhaiFi alertDialogCallback) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.wifi_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        TextView tvYes = dialog.findViewById(R.id.tv_yes);
        TextView tvNo = dialog.findViewById(R.id.tv_no);
        View view1 = dialog.findViewById(R.id.view1);

        MaterialEditText mobile = dialog.findViewById(R.id.metMobileSetUpProfile);

        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvYes.setText(yes);
        tvNo.setText(no);

        if (!negative) {
            tvNo.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        if (Objects.equals(profileMo, "null") || Objects.equals(profileMo, null) || Objects.equals(profileMo, "")) {
            mobile.setText("");
        }
        else if (profileMo.trim().startsWith("+91")) {
            // Same rule as in createDialog: a leading "+91" and any spaces are dropped.
            mobile.setText(profileMo.trim().substring(3).replace(" ", ""));
        }
        else {
            mobile.setText(profileMo);
        }

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = mobile.getText().toString().trim();
                // Trimmed input of exactly 10 characters is accepted; for example, "  9876543210 "
                // becomes "9876543210".
                if (!number.isEmpty() && number.length() == 10) {
                    alertDialogCallback.buttonPressed("POSITIVE", number);
                } else {
                    if (number.length() == 0) {
                        mobile.validateWith(new RegexpValidator("Mobile cannot be empty", " "));
                    } else {
                        mobile.validateWith(new RegexpValidator("Please enter a valid mobile number ", " "));
                    }
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No number is passed on this path, and the dialog stays open.
                alertDialogCallback.buttonPressed("NEGATIVE", null);
            }
        });

        dialog.show();
    }

    /**
     * Receives one code string chosen by the showing method: "TOP", "MID" or "BOTTOM"; "POSITIVE",
     * "BOOK" or "NEGATIVE"; or "LOGOUT" or "BUTTON".
     */
    public interface AlertDialogCallback {
        void buttonPressed(String choice);
    }

    /**
     * The second argument is the trimmed 10-character number with "POSITIVE", and null with
     * "NEGATIVE".
     */
    public interface AlertDialogCallbackBhaiFi {
        void buttonPressed(String choice, String mobile);
    }


}
