/*
 * Lists every saved zikr from the database and lets the user load, delete or view each one.
 * setListeners binds the views and then starts ZikrsLoaderTask, which reads the list on a pool
 * thread and, back on the main thread, shows either the empty message or the adapter with its item
 * listener. Loading returns the chosen zikr to the calling activity inside a BackStackStrategy
 * result. Deleting asks for confirmation and then updates both the list and the database. Tapping
 * an item blurs the screen before opening FullViewZikrActivity.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.projects.alshell.zikr.blurbehind.BlurBehind;
import com.projects.alshell.zikr.blurbehind.OnBlurCompleteListener;
import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.List;

import me.bemind.customfontlibrary.CustomFontTextView;

public class LoadZikrActivity extends ZikrBaseActivity {

    private RecyclerView recylerViewZikr;
    private AdapterZikrRecyclerView adapterZikrRecyclerView;
    private ImageView backButtonLoadZikr;
    private ImageView loadZikrIcon, loadZikrTitleLine;
    private CustomFontTextView emptyZikrsMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_zikr);

        // A tap anywhere on the root layout hides the system UI again through Utility.
        findViewById(R.id.layoutLoadZikr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSystemUI(LoadZikrActivity.this);
            }
        });

        // setListeners must run first, because night mode recolours views that it looks up.
        setListeners();
        checkAndSwitchToNightMode();

    }

    @Override
    public void setListeners() {
        super.setListeners();
        recylerViewZikr = (RecyclerView) findViewById(R.id.recylerViewZikr);
        backButtonLoadZikr = (ImageView) findViewById(R.id.backButtonLoadZikr);
        loadZikrIcon = (ImageView) findViewById(R.id.loadZikrIcon);
        loadZikrTitleLine = (ImageView) findViewById(R.id.loadZikrTitleLine);
        emptyZikrsMessageTextView = (CustomFontTextView) findViewById(R.id.emptyZikrsMessageTextView);

        // A RecyclerView shows nothing without a layout manager, so it is set here before the
        // adapter arrives from the loader task.
        recylerViewZikr.setLayoutManager(new LinearLayoutManager(this));

        //Set listener to back button
        backButtonLoadZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        //Start to retrieve all saved Zikrs from databases
        new ZikrsLoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only night mode needs changes here; in day mode the icons and title line keep their inflated
     * look.
     */
    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        if(ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            loadZikrIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            loadZikrTitleLine.setImageDrawable(new ColorDrawable(Color.WHITE));
            backButtonLoadZikr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The lint warning is suppressed because this inner task holds the activity; onPostExecute
     * checks isFinishing before touching any view.
     */
    @SuppressLint("StaticFieldLeak")
    private class ZikrsLoaderTask extends AsyncTask<Void, Void, List<ZikrContainer>> {

        @Override
        protected List<ZikrContainer> doInBackground(Void... voids) {
            // Runs off the main thread, so the database read does not block the UI.
            return DatabaseManager.getInstance(LoadZikrActivity.this).fetchAllZikrs();
        }

        @Override
        protected void onPostExecute(final List<ZikrContainer> loadedZikrs) {

            if(!isFinishing()) {
                // An empty list shows only the message and leaves the RecyclerView without an
                // adapter, so no item listener is set.
                if(loadedZikrs.size() == 0) {
                    //Show text view which displays empty zikr message text
                    emptyZikrsMessageTextView.setVisibility(View.VISIBLE);

                } else {

                    adapterZikrRecyclerView = new AdapterZikrRecyclerView(LoadZikrActivity.this, loadedZikrs, false);
                    recylerViewZikr.setAdapter(adapterZikrRecyclerView);

                    //-- Add listenr to receive zikr
                    adapterZikrRecyclerView.setOnZikrItemClickListener(new AdapterZikrRecyclerView.OnZikrItemClickListener() {
                        @Override
                        public void onLoadClick(ZikrContainer zikr) {
                            // The strategy carries the chosen zikr back; setResult must come
                            // before finish() for result code 15 and this extra to reach the
                            // activity that started this one.
                            BackStackStrategy strategy = new BackStackStrategy(BackStackStrategy.Type.LOAD_ZIKR);
                            strategy.setZikrToLoad(zikr);
                            setResult(15, new Intent().putExtra("RESULT_TO_BACKSTACK_STRATEGY", strategy)); //Mark result as good and finish
                            finish(); //--Finish and return the required zikr to navigate
                        }

                        @Override
                        public void onDeleteClick(final ZikrContainer zikr) {
                            //Show alert dialog before deleting
                            try {
                                new AlertDialog.Builder(LoadZikrActivity.this)
                                        .setTitle(R.string.load_zikr_dialog_del_title)
                                        .setMessage(R.string.load_zikr_dialog_del_msg)
                                        .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                            // The adapter row is removed before the database
                                            // delete, both on the main thread; once the last row
                                            // goes, the empty message appears, matching what a
                                            // fresh load of an empty database shows.
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Remove the zikr
                                                adapterZikrRecyclerView.removeZikr(zikr);

                                                //Delete from databases
                                                DatabaseManager.getInstance(LoadZikrActivity.this).deleteZikr(zikr.getId());

                                                //Show done message
                                                Toast.makeText(LoadZikrActivity.this, R.string.load_zikr_dialog_del_done, Toast.LENGTH_SHORT).show();

                                                //Check if count of zikrs is 0 then show emptyZikr message
                                                if (adapterZikrRecyclerView.getItemCount() == 0) {
                                                    //Show text view which displays empty zikr message text
                                                    emptyZikrsMessageTextView.setVisibility(View.VISIBLE);
                                                }

                                                //Dismiss
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Dismiss the dialog
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } catch (final Exception e) {
                                // Failures while building or showing the dialog are logged and
                                // reported to Firebase Crash instead of crashing the screen, and
                                // the zikr is left in place.
                                e.printStackTrace();
                                FirebaseCrash.report(e);
                            }
                        }

                        @Override
                        public void onItemClick(final ZikrContainer zikr) {

                            // The activity starts only in the blur's completion callback. The zikr
                            // goes as a Serializable extra under KEY_FULL_VIEW_ZIKR, the key
                            // FullViewZikrActivity reads in onCreate, and
                            // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition.
                            BlurBehind.getInstance().execute(LoadZikrActivity.this, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    //--Start new activity to show the view full description & zikr
                                    Intent i = new Intent(LoadZikrActivity.this, FullViewZikrActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    i.putExtra("KEY_FULL_VIEW_ZIKR", zikr);
                                    startActivity(i);
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
