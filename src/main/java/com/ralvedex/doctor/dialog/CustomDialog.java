/*
 * Builds dialogs from an inflated XML layout through a fluent Builder. The setters only record a
 * title, message, button texts, listeners and an optional custom view, and create() turns them
 * into a themed CustomDialog. Nothing is built until create() runs. Each call to create() inflates
 * a new layout and returns a new dialog from the same recorded settings, without showing it.
 */
package com.ralvedex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

/**
 * The Builder uses the theme constructor; the plain one takes the platform default style.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        /**
         * Each text field stays null until its setter runs, and create() treats null as not set.
         */
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Listeners may be null: a button with text but no listener is still shown, but a click on
         * it does nothing.
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Used only when no message is set, because create() checks message first.
         */
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置自定义的布局内容
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int resId,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same as the resource version, but the parameter holds the button text itself, not an id.
         */
        public Builder setPositiveButton(String resId,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = resId;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int resId,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String resId,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = resId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Inflates the layout, fills the title, buttons and body from the recorded fields, and
            // returns the dialog; the caller must still call show().
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Inflated with a null parent, so the layout takes its size from the LayoutParams
            // passed on the next line.
            View layout = inflater.inflate(R.layout.custom_dialog_normal, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the title
            ((TextView) layout.findViewById(android.support.v4.R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // A click only calls the listener; nothing here dismisses the dialog, so a
                // listener that wants it closed must dismiss the dialog it receives.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // dialog is the final local captured by this anonymous class,
                                    // so the listener gets the same instance that create()
                                    // returns, with BUTTON_POSITIVE (-1) as the which value.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE takes the button out of the layout, not just out of sight, so it uses no
                // space.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports BUTTON_NEGATIVE (-2), mirroring the positive case.
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Same rule as the positive button: without text there is no negative button.
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                // if no message set, add the custom view to the body
                LinearLayout contentLL = ((LinearLayout) layout.findViewById(R.id.content));
                // A message wins over a custom view. customView is used only when message is null,
                // and then it replaces every child that the layout file put in the content
                // container. With neither set, the content area keeps what the layout file put
                // there.
                contentLL.removeAllViews();
                contentLL.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
