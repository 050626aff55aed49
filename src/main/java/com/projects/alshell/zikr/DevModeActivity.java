/*
 * Keeps a live list of the entries stored under the community-shared key in Firebase Realtime
 * Database and turns each change into list rows and per-row actions. onCreate binds the views and,
 * when online, attaches a value listener. Every data callback starts a ToVerifyZikrsLoader that
 * parses the entries off the main thread. Its onPostExecute builds a fresh adapter whose click
 * callbacks open the full view, edit dialogs, or delete and verify confirmations. All of these
 * share the adapterZikrRecyclerView field, and onDestroy detaches the listener saved in
 * communityZikrsListener.
 */
package com.projects.alshell.zikr;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.projects.alshell.zikr.blurbehind.BlurBehind;
import com.projects.alshell.zikr.blurbehind.OnBlurCompleteListener;
import com.projects.alshell.zikr.models.FirebaseZikrType;
import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.ArrayList;
import java.util.List;

import me.bemind.customfontlibrary.CustomFontTextView;

/**
 * Lists the Zikrs shared to the community cloud and lets them be viewed, edited, verified or deleted.
 */

public class DevModeActivity extends ZikrBaseActivity {
    /**
     * The icon and title line are kept as fields only so checkAndSwitchToNightMode can tint them
     * after setListeners has looked them up.
     */
    private ImageView communityZikrIcon;
    private ImageView communityZikrTitleLine;
    /**
     * Shown when there is no network, the read is cancelled, the parsed list is empty or the last
     * row is removed; hidden (INVISIBLE, so it keeps its space) when rows exist.
     */
    private CustomFontTextView emptyZikrsMessageCSTextView;
    private RecyclerView recylerCommunitySharedViewZikr;
    /**
     * Replaced by a new instance on every non-empty load; the dialog handlers read this field when
     * a button is pressed, not when the dialog was built.
     */
    private AdapterDevModeRecyclerView adapterZikrRecyclerView;
    /**
     * Stays null when the screen opened offline, which is how onDestroy knows there is nothing to
     * detach.
     */
    private ValueEventListener communityZikrsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first so the findViewById calls in setListeners find the views,
        // and setListeners must run before checkAndSwitchToNightMode, which uses the icon fields
        // it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_mode);
        setListeners();
        checkAndSwitchToNightMode();
    }

    @Override
    public void setListeners() {
        // Runs the base class setup before this screen's own views are looked up.
        super.setListeners();
        communityZikrIcon = (ImageView) findViewById(R.id.communityZikrIcon);
        communityZikrTitleLine = (ImageView) findViewById(R.id.communityZikrTitleLine);
        emptyZikrsMessageCSTextView = (CustomFontTextView) findViewById(R.id.emptyZikrsMessageCSTextView);
        recylerCommunitySharedViewZikr = (RecyclerView) findViewById(R.id.recylerCommunitySharedViewZikr);
        ImageView backButtonCommunityShared = (ImageView) findViewById(R.id.backButtonCommunityShared);
        // A RecyclerView draws no rows without a layout manager; this one stacks them vertically.
        recylerCommunitySharedViewZikr.setLayoutManager(new LinearLayoutManager(this));

        backButtonCommunityShared.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        // When offline no listener is attached, so the list stays empty until the screen is
        // reopened; this activity has no retry.
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
            emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
        } else {
            // The loading toast is short and not tied to the load, so it may disappear before or
            // after the rows arrive.
            Toast loadingToast = Toast.makeText(DevModeActivity.this, R.string.loading, Toast.LENGTH_SHORT);
            loadingToast.setGravity(Gravity.CENTER, 0, 0);
            loadingToast.show();
            // A value listener fires once with the current data and again after every change under
            // the key, so the list rebuilds itself live. Assigning it inside the call keeps the
            // same instance for removal in onDestroy.
            FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).addValueEventListener(communityZikrsListener = new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Parsing runs on the serial executor, so each callback's loader finishes
                    // after the one before it, and the newest data replaces the adapter last.
                    new ToVerifyZikrsLoader().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
                }

                // A cancelled read only shows the message; rows from an earlier load, if any, stay
                // on screen.
                public void onCancelled(DatabaseError databaseError) {
                    emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching uses the same key and listener instance. Without it, later data changes would
        // keep starting loaders for a destroyed screen.
        if (communityZikrsListener != null) {
            FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).removeEventListener(communityZikrsListener);
        }
        super.onDestroy();
    }

    @Override
    public void checkAndSwitchToNightMode() {
        // The base class runs first; the tint is added only when the static night flag is set,
        // otherwise the layout's own colours stay.
        super.checkAndSwitchToNightMode();
        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            // SRC_ATOP paints white only where the icon is opaque, so the icon's shape is kept.
            communityZikrIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            communityZikrTitleLine.setImageDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ToVerifyZikrsLoader extends AsyncTask<DataSnapshot, Void, List<ZikrContainer>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ZikrContainer> doInBackground(DataSnapshot... params) {
            // A new list is built on every run, so each snapshot fully replaces the previous
            // contents rather than adding to them.
            List<ZikrContainer> toVerifyZikrs = new ArrayList<>();
            ZikrContainer zikrContainer;
            DataSnapshot dataSnapshot = params[0];
            // Each child entry is turned back into a ZikrContainer. Only entries for which that
            // succeeds are listed, with their firebase key, which delete and verify later rely on
            // to address the cloud entry.
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                // Maps the child's fields onto FirebaseZikrType, whose encrypted payload holds the
                // actual Zikr.
                FirebaseZikrType firebaseZikrType = postSnapshot.getValue(FirebaseZikrType.class);
                // The deserialize call may return null, and such entries are dropped. For example,
                // five children with one that fails give a list of four.
                zikrContainer = Utility.deserializeZikr(firebaseZikrType.getEncryptedZikr());
                if (zikrContainer != null) {
                    zikrContainer.setFirebaseKey(firebaseZikrType.getFirebaseKey());
                    toVerifyZikrs.add(zikrContainer);
                }
            }
            // The list is handed to onPostExecute on the main thread.
            return toVerifyZikrs;
        }

        @Override
        protected void onPostExecute(List<ZikrContainer> toVerifyZikrs) {
            super.onPostExecute(toVerifyZikrs);

            // A loader that was already running when the screen closed still finishes; this check
            // keeps it from filling views of a finishing activity.
            if (!DevModeActivity.this.isFinishing()) {
                // An empty result shows the message and removes any earlier rows.
                if (toVerifyZikrs.size() == 0) {
                    emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
                    recylerCommunitySharedViewZikr.setAdapter(null);
                } else {
                    emptyZikrsMessageCSTextView.setVisibility(View.INVISIBLE);
                    // A fresh adapter per load means local removals and edits are replaced by
                    // whatever the newest snapshot holds.
                    adapterZikrRecyclerView = new AdapterDevModeRecyclerView(DevModeActivity.this, toVerifyZikrs);
                    recylerCommunitySharedViewZikr.setAdapter(adapterZikrRecyclerView);

                    // The callbacks are attached to each new adapter, since the previous adapter
                    // and its listener are discarded.
                    adapterZikrRecyclerView.setOnDevZikrItemClickListener(new AdapterDevModeRecyclerView.OnDevZikrItemClickListener() {
                        @Override
                        public void onItemClick(final ZikrContainer zikrContainer) {
                            // BlurBehind prepares the blurred backdrop first and only then starts
                            // FullViewZikrActivity, passing the container as an extra under
                            // "KEY_FULL_VIEW_ZIKR".
                            BlurBehind.getInstance().execute(DevModeActivity.this, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    Intent fullViewIntent = new Intent(DevModeActivity.this, FullViewZikrActivity.class);
                                    // With no transition animation, the next screen appears
                                    // directly over the blurred copy of this one.
                                    fullViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    fullViewIntent.putExtra("KEY_FULL_VIEW_ZIKR", zikrContainer);
                                    startActivity(fullViewIntent);
                                }
                            });

                        }


                        @Override
                        public void onDeleteClick(final ZikrContainer zikrContainer) {

                            // A confirmation dialog shows first; nothing changes unless "Yes" is
                            // pressed.
                            new AlertDialog.Builder(DevModeActivity.this)
                                    .setTitle("Deleting")
                                    .setMessage("Are you sure you want to delete this Zikr?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The network is checked when "Yes" is pressed, not
                                            // when the dialog opened; offline, only a toast is
                                            // shown and the row stays.
                                            if (Utility.isNetworkAvailable(DevModeActivity.this)) {
                                                // The cloud removal is requested and the row is
                                                // removed locally at once. The value listener may
                                                // then deliver a new snapshot that rebuilds the list
                                                // anyway.
                                                DatabaseManager.removeZikrFromCommunityCloud(zikrContainer);
                                                adapterZikrRecyclerView.removeZikr(zikrContainer);
                                                // Example: with one row left, removing it brings the
                                                // count to 0, so the empty message appears.
                                                if (adapterZikrRecyclerView.getItemCount() == 0) {
                                                    emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
                                                }
                                                Toast.makeText(DevModeActivity.this, "Zikr removed from community cloud", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(DevModeActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                        }

                        @Override
                        public void onEditZikr(final ZikrContainer zikrContainer, final int pos) {
                            // The edit dialogs reuse the same input layout and read its R.id.input
                            // field; each is prefilled with the current value.
                            AlertDialog.Builder editAlert= new AlertDialog.Builder(DevModeActivity.this);
                            editAlert.setTitle("Edit Zikr");
                            // There is no parent and attachToRoot is false because the dialog
                            // supplies the container through setView.
                            View viewMultiMode = LayoutInflater.from(DevModeActivity.this).inflate(R.layout.layout_input_pass_dev, null, false);
                            final EditText input = (EditText)viewMultiMode.findViewById(R.id.input);
                            input.setText(zikrContainer.getZikrToRecite());
                            editAlert.setView(viewMultiMode);
                            editAlert.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The dialog closes first; an empty field is ignored, so
                                    // clearing the text leaves the old Zikr unchanged.
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(input.getText().toString())) {
                                        zikrContainer.setZikr(input.getText().toString());
                                        // The container is updated in place and the adapter is
                                        // told to refresh position pos. No DatabaseManager call is
                                        // made here.
                                        adapterZikrRecyclerView.editZikr(zikrContainer,pos);
                                    }
                                }
                            });

                            editAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                            editAlert.show();
                        }

                        @Override
                        public void onEditCount(final ZikrContainer zikrContainer, final int pos) {
                            AlertDialog.Builder editAlert= new AlertDialog.Builder(DevModeActivity.this);
                            editAlert.setTitle("Edit Count");
                            View viewMultiMode = LayoutInflater.from(DevModeActivity.this).inflate(R.layout.layout_input_pass_dev, null, false);
                            final EditText input = (EditText)viewMultiMode.findViewById(R.id.input);
                            // The stored long is shown as its decimal text so it can be edited.
                            input.setText(String.valueOf(zikrContainer.getCount()));
                            // The number keyboard limits input to digits and the length filter to
                            // 18 of them, so Long.valueOf only has to parse digit strings that fit
                            // a long. An empty field is caught by the isEmpty check below.
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                            editAlert.setView(viewMultiMode);
                            editAlert.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(input.getText().toString())) {
                                        // Example: entering "33" sets the count to 33L. Eighteen
                                        // nines, 999999999999999999, is still below
                                        // Long.MAX_VALUE, which has 19 digits.
                                        zikrContainer.setCount(Long.valueOf(input.getText().toString()));
                                        adapterZikrRecyclerView.editZikr(zikrContainer,pos);
                                    }
                                }
                            });

                            editAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                            editAlert.show();
                        }

                        @Override
                        public void onEditDescription(final ZikrContainer zikrContainer,final int pos) {
                            AlertDialog.Builder editAlert= new AlertDialog.Builder(DevModeActivity.this);
                            editAlert.setTitle("Edit Description");
                            View viewMultiMode = LayoutInflater.from(DevModeActivity.this).inflate(R.layout.layout_input_pass_dev, null, false);
                            final EditText input = (EditText)viewMultiMode.findViewById(R.id.input);
                            input.setText(zikrContainer.getDescription());
                            editAlert.setView(viewMultiMode);
                            editAlert.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(input.getText().toString())) {
                                        zikrContainer.setDescription(input.getText().toString());
                                        adapterZikrRecyclerView.editZikr(zikrContainer,pos);
                                    }
                                }
                            });

                            editAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                            editAlert.show();
                        }

                        @Override
                        public void onLoadClick(final ZikrContainer zikrContainer) {
                            BlurBehind.getInstance().execute(DevModeActivity.this, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    Intent fullViewIntent = new Intent(DevModeActivity.this, FullViewZikrActivity.class);
                                    fullViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    fullViewIntent.putExtra("KEY_FULL_VIEW_ZIKR", zikrContainer);
                                    startActivity(fullViewIntent);
                                }
                            });

                        }

                        @Override
                        public void onVerifyClick(final ZikrContainer zikrContainer) {
                            // Mirrors the delete flow, with a network check when "Yes" is pressed,
                            // followed by local removal and the empty-message check.
                            new AlertDialog.Builder(DevModeActivity.this)
                                    .setTitle("Verifying")
                                    .setMessage("Are you sure you want to verify this Zikr to be be authentic?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Utility.isNetworkAvailable(DevModeActivity.this)) {
                                                // The flag is set before the call so the container
                                                // handed to DatabaseManager already carries it.
                                                // Offline, the container is not marked verified at
                                                // all.
                                                zikrContainer.setVerified(true);
                                                DatabaseManager.verifyZikrToCommunityCloud(zikrContainer);
                                                // The verified row leaves the local list at once; a
                                                // later snapshot from the listener can rebuild it.
                                                adapterZikrRecyclerView.removeZikr(zikrContainer);
                                                if (adapterZikrRecyclerView.getItemCount() == 0) {
                                                    emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
                                                }
                                                Toast.makeText(DevModeActivity.this, "Zikr Verified", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(DevModeActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                        }
                    });
                }
            }

        }
    }
}
