/*
 * Runs the about screen: after the layout is set, it wires taps that show the license text in a
 * dialog, close the screen, compose a mail, open the store listing, share an invite and unlock a
 * hidden developer entry. The developer path needs a fixed order. Five taps on the app icon set
 * the enable flag, a long press on that icon then opens a password prompt, and only a matching
 * entry starts DevModeActivity. Cancelling the prompt resets the tap count and the flag, so the
 * five taps must be repeated. openAppRating prefers the Play Store app and falls back to a web
 * page.
 */
package com.projects.alshell.zikr;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

public class AboutActivity extends ZikrBaseActivity {

    /**
     * Taps on the app icon so far. It keeps growing past 5 and goes back to 0 only when the
     * developer prompt is cancelled.
     */
    private int devModeCount = 0;
    /**
     * Set when the tap count reaches exactly 5. The long-press handler opens the password prompt
     * only while this is true.
     */
    private boolean isDevModeEnabled = false;

    /**
     * Compared with String.equals against the typed text in the Authorize handler, so the match is
     * exact and case-sensitive.
     */
    private String devModePassword = "<dev-password>";

    /**
     * HTML body of the license dialog. Html.fromHtml turns it into styled text for the dialog
     * message each time the license button is tapped.
     */
    private String eula = "\n" +
            "<h2>End-User License Agreement (EULA) of <span class=\"app_name\">Zikr</span></h2>\n" +
            "\n" +
            "<p>This End-User License Agreement (\"EULA\") is a legal agreement between you and <span class=\"company_name\">Example Labs</span></p>\n" +
            "\n" +
            "<p>This EULA agreement governs your acquisition and use of our <span class=\"app_name\">Zikr</span> software (\"Software\") directly from <span class=\"company_name\">Example Labs</span> or indirectly through a <span class=\"company_name\">Example Labs</span> authorized reseller or distributor (a \"Reseller\").</p>\n" +
            "\n" +
            "<p>Please read this EULA agreement carefully before completing the installation process and using the <span class=\"app_name\">Zikr</span> software. It provides a license to use the <span class=\"app_name\">Zikr</span> software and contains warranty information and liability disclaimers.</p>\n" +
            "\n" +
            "<p>If you register for a free trial of the <span class=\"app_name\">Zikr</span> software, this EULA agreement will also govern that trial. By clicking \"accept\" or installing and/or using the <span class=\"app_name\">Zikr</span> software, you are confirming your acceptance of the Software and agreeing to become bound by the terms of this EULA agreement.</p>\n" +
            "\n" +
            "<p>If you are entering into this EULA agreement on behalf of a company or other legal entity, you represent that you have the authority to bind such entity and its affiliates to these terms and conditions. If you do not have such authority or if you do not agree with the terms and conditions of this EULA agreement, do not install or use the Software, and you must not accept this EULA agreement.</p>\n" +
            "\n" +
            "<p>This EULA agreement shall apply only to the Software supplied by <span class=\"company_name\">Example Labs</span> herewith regardless of whether other software is referred to or described herein. The terms also apply to any <span class=\"company_name\">Example Labs</span> updates, supplements, Internet-based services, and support services for the Software, unless other terms accompany those items on delivery. If so, those terms apply.</p>\n" +
            "\n" +
            "<h3>License Grant</h3>\n" +
            "\n" +
            "<p><span class=\"company_name\">Example Labs</span> hereby grants you a personal, non-transferable, non-exclusive licence to use the <span class=\"app_name\">Zikr</span> software on your devices in accordance with the terms of this EULA agreement.</p>\n" +
            "\n" +
            "<p>You are permitted to load the <span class=\"app_name\">Zikr</span> software (mobile or tablet) under your control. You are responsible for ensuring your device meets the minimum requirements of the <span class=\"app_name\">Zikr</span> software.</p>\n" +
            "\n" +
            "<p>You are not permitted to:</p>\n" +
            "\n" +
            "<ul>\n" +
            "<li>Edit, alter, modify, adapt, translate or otherwise change the whole or any part of the Software nor permit the whole or any part of the Software to be combined with or become incorporated in any other software, nor decompile, disassemble or reverse engineer the Software or attempt to do any such things</li>\n" +
            "<li>Reproduce, copy, distribute, resell or otherwise use the Software for any commercial purpose</li>\n" +
            "<li>Allow any third party to use the Software on behalf of or for the benefit of any third party</li>\n" +
            "<li>Use the Software in any way which breaches any applicable local, national or international law</li>\n" +
            "<li>Use the Software for any purpose that <span class=\"company_name\">Example Labs</span> considers is a breach of this EULA agreement</li>\n" +
            "</ul>\n" +
            "\n" +
            "<h3>Intellectual Property and Ownership</h3>\n" +
            "\n" +
            "<p><span class=\"company_name\">Example Labs</span> shall at all times retain ownership of the Software as originally downloaded by you and all subsequent downloads of the Software by you. The Software (and the copyright, and other intellectual property rights of whatever nature in the Software, including any modifications made thereto) are and shall remain the property of <span class=\"company_name\">Example Labs</span>.</p>\n" +
            "\n" +
            "<p><span class=\"company_name\">Example Labs</span> reserves the right to grant licences to use the Software to third parties.</p>\n" +
            "\n" +
            "<h3>Termination</h3>\n" +
            "\n" +
            "<p>This EULA agreement is effective from the date you first use the Software and shall continue until terminated. You may terminate it at any time upon written notice to <span class=\"company_name\">Example Labs</span>.</p>\n" +
            "\n" +
            "<p>It will also terminate immediately if you fail to comply with any term of this EULA agreement. Upon such termination, the licenses granted by this EULA agreement will immediately terminate and you agree to stop all access and use of the Software. The provisions that by their nature continue and survive will survive any termination of this EULA agreement.</p>\n" +
            "\n" +
            "<h3>Governing Law</h3>\n" +
            "\n" +
            "<p>This EULA agreement, and any dispute arising out of or in connection with this EULA agreement, shall be governed by and construed in accordance with the laws of <span class=\"country\">your country</span>.</p>";

    /**
     * Assigned in setListeners and read by checkAndSwitchToNightMode, so it is null until
     * setListeners has run.
     */
    private ImageView backButtonAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        // A tap anywhere on the root layout that no clickable child takes closes the screen with a
        // plain finish.
        findViewById(R.id.layoutAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        // setListeners must run before checkAndSwitchToNightMode because the night-mode tint uses
        // backButtonAbout, which only setListeners assigns. With the order swapped, night mode
        // would dereference a null field.
        setListeners();
        checkAndSwitchToNightMode();
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            // Beyond what the base call does, only the back arrow is tinted white here. SRC_ATOP
            // paints the colour only where the icon has pixels, so its shape is kept.
            backButtonAbout.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        Button btnEULALicense = (Button) findViewById(R.id.licenseButton);
        ImageView aboutEmail = (ImageView) findViewById(R.id.aboutEmail);
        ImageView aboutRateAndLike = (ImageView) findViewById(R.id.aboutRateAndLike);
        ImageView aboutShare = (ImageView) findViewById(R.id.aboutShare);
        backButtonAbout = (ImageView) findViewById(R.id.backButtonAbout);
        ImageView iconAboutZikr = (ImageView) findViewById(R.id.iconAboutZikr);

        btnEULALicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new license dialog is built on each tap. ACCEPT only dismisses it and then
                // passes the activity to Utility.hideSystemUI; the shown code records no
                // acceptance.
                AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this).setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utility.hideSystemUI(AboutActivity.this);
                    }
                }).setMessage(Html.fromHtml(eula)).create();
                dialog.show();
            }
        });

        backButtonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the finish overload that takes a BackStackStrategy, unlike the plain finish
                // called from the root layout tap.
                AboutActivity.this.finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        aboutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes a String array of recipients. The message/rfc822 type limits
                // the chooser to apps that declare they handle mail messages.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_your_regards));

                intent.setType("message/rfc822");
                // createChooser shows the app list on every tap instead of reusing a remembered
                // default app.
                startActivity(Intent.createChooser(intent, getString(R.string.about_choose_app_to_mail)));
            }
        });

        aboutRateAndLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppRating(AboutActivity.this);
            }
        });

        aboutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite text and the store web address are joined by a newline into one body,
                // which goes to Utility.shareVia together with a chooser title and a subject.
                String message = getString(R.string.about_invite_msg) + "\n";
                String url = "https://play.google.com/store/apps/details?id=com.projects.alshell.zikr";
                Utility.shareVia(message + url, getString(R.string.about_invite_title), getString(R.string.about_invite_subject), AboutActivity.this);
            }
        });

        iconAboutZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every tap, but the toast and flag fire only on the fifth. Later taps give
                // 6, 7 and so on, which fail the equality check.
                devModeCount++;
                if (devModeCount == 5) {
                    isDevModeEnabled = true;
                    Toast.makeText(AboutActivity.this, "Developer mode enabled", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iconAboutZikr.setLongClickable(true);
        iconAboutZikr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without the flag, a long press shows nothing.
                if (isDevModeEnabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                    builder.setTitle("Attention Developer");
                    View view = LayoutInflater.from(AboutActivity.this).inflate(R.layout.layout_input_pass_dev, null, false);
                    final EditText input = (EditText) view.findViewById(R.id.input);
                    // The web-password variation masks the typed characters.
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                    builder.setView(view);

                    builder.setPositiveButton("Authorize", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes whether or not the entry matches. A wrong entry
                            // shows nothing and leaves developer mode enabled, so another long
                            // press can retry.
                            dialog.dismiss();
                            if (input.getText().toString().equals(devModePassword)) {
                                Toast.makeText(AboutActivity.this, "Authorizing Successfull", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(AboutActivity.this, DevModeActivity.class));
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Clears both the counter and the flag, so five more taps are needed
                            // before the prompt can appear again.
                            devModeCount = 0;
                            isDevModeEnabled = false;
                        }
                    });
                    builder.show();
                }
                // Returning false leaves the long press unconsumed, so the view's own handling of
                // the gesture continues after the prompt is shown.
                return false;
            }
        });
    }

    /**
     * Opens this app's store page. It builds a market-scheme view intent with the package name as
     * id and asks PackageManager for every activity able to handle it. It then launches the first
     * match whose package is com.android.vending by pinning that component. If none matches, the
     * same details page opens over https in whatever app claims that web address.
     */
    private void openAppRating(Context context) {
        String packageName = context.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);

        boolean marketFound = false;
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );

                // NEW_TASK lets the store start from any Context. RESET_TASK_IF_NEEDED and
                // CLEAR_TOP bring the store's task forward and clear anything above an existing
                // details screen instead of stacking a new one.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Pinning the component stops the system from showing a picker when other apps
                // also accept the market scheme.
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                // Stops at the first match so the store is launched only once.
                break;
            }
        }

        // Reached when no resolved activity belongs to the store package, including when the query
        // returns an empty list.
        if (!marketFound) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            context.startActivity(webIntent);
        }
    }
}
