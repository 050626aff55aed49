/*
 * Shows the zikrs shared to the community node of Firebase Realtime Database as a list, and lets
 * the user copy one into the local SQLite store or open it full screen. setListeners binds the
 * views and attaches a value listener only when the network is available. Each snapshot that
 * listener delivers is parsed off the main thread by CommunitySharedZikrsLoader, whose
 * onPostExecute swaps in a fresh adapter. The listener is kept in a field so onDestroy can detach
 * it.
 */
package com.projects.alshell.zikr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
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

public class CommunitySharedActivity extends ZikrBaseActivity {

	private CustomFontTextView emptyZikrsMessageCSTextView;
	private RecyclerView recylerCommunitySharedViewZikr;
	private AdapterZikrRecyclerView adapterZikrRecyclerView;
	private ImageView communityZikrIcon;
	private ImageView communityZikrTitleLine;
	private ImageView backButtonCommunityShared;
	/**
	 * Held so onDestroy can detach it; stays null when the screen opened offline, because no
	 * listener is attached then.
	 */
	private ValueEventListener communityZikrsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comunity_shared);

        // Must run after setContentView because it looks up every view with findViewById.
        setListeners();

        // Runs after setListeners because it tints views found there, which would still be null
        // before.
        checkAndSwitchToNightMode();
    }

    @Override
    public void setListeners() {
    	super.setListeners();

		communityZikrIcon = (ImageView) findViewById(R.id.communityZikrIcon);
		communityZikrTitleLine = (ImageView) findViewById(R.id.communityZikrTitleLine);
		emptyZikrsMessageCSTextView = (CustomFontTextView) findViewById(R.id.emptyZikrsMessageCSTextView);
		recylerCommunitySharedViewZikr = (RecyclerView) findViewById(R.id.recylerCommunitySharedViewZikr);
		backButtonCommunityShared = (ImageView) findViewById(R.id.backButtonCommunityShared);

		recylerCommunitySharedViewZikr.setLayoutManager(new LinearLayoutManager(this));


		backButtonCommunityShared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
			}
		});

		// Check if the user has internet connection before proceeding
		if (!Utility.isNetworkAvailable(CommunitySharedActivity.this)) {
			Toast.makeText(CommunitySharedActivity.this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
			// Offline, the empty message is shown and no listener is attached, so no snapshot is
			// ever loaded.
			emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
		} else {
			Toast toast = Toast.makeText(CommunitySharedActivity.this, R.string.loading, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();

			// addValueEventListener delivers the node's current contents once and then again on
			// every later change, so the list is rebuilt whenever anything under the node changes.
			FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).addValueEventListener(communityZikrsListener = new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					// Parse the snapshot on a background thread, one snapshot after the other
					new CommunitySharedZikrsLoader().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					// A cancelled read, such as one refused by database rules, leaves the list as
					// it was and shows the empty message.
					emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
				}
			});

		}

    }

    @Override
    protected void onDestroy() {
        // Null when the screen opened offline; removing the listener from the same path stops
        // later snapshots from starting loaders for a destroyed activity.
        if (communityZikrsListener != null) {
            FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).removeEventListener(communityZikrsListener);
        }
        super.onDestroy();
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();

        // Tints are applied only in night mode; day mode keeps the layout's own colors.
        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
			communityZikrIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			communityZikrTitleLine.setImageDrawable(new ColorDrawable(Color.WHITE));

			backButtonCommunityShared.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

	/**
	 * Turns one snapshot into the verified zikrs it holds on a background thread, then rebuilds
	 * the list on the main thread.
	 */
	private class CommunitySharedZikrsLoader extends AsyncTask<DataSnapshot,Void,List<ZikrContainer>>{

		@Override
		protected List<ZikrContainer> doInBackground(DataSnapshot... params) {
			List<ZikrContainer> communityZikrs = new ArrayList<>();
			// Only the first snapshot passed is read; each child is one shared entry.
			for (DataSnapshot postSnapshot : params[0].getChildren()) {
				FirebaseZikrType zikr = postSnapshot.getValue(FirebaseZikrType.class);
				// The stored payload is decoded back into a ZikrContainer; entries that decode to
				// null or are not verified are skipped, so unverified shares never appear.
				ZikrContainer zikrContainer = Utility.deserializeZikr(zikr.getEncryptedZikr());

				if (zikrContainer != null && zikrContainer.isVerified()) {
					communityZikrs.add(zikrContainer);
				}
			}

			return communityZikrs;
		}

		@Override
		protected void onPostExecute(List<ZikrContainer> result) {
			super.onPostExecute(result);

			// A snapshot can finish loading after the user has left, and the views are not touched
			// in that case.
			if (CommunitySharedActivity.this.isFinishing()) return;

			if (result.size() == 0) {
				emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
				// Clearing the adapter removes rows left from an earlier snapshot once the node
				// has become empty.
				recylerCommunitySharedViewZikr.setAdapter(null);
			} else {
				emptyZikrsMessageCSTextView.setVisibility(View.INVISIBLE);

				// A new adapter is built for each snapshot, replacing the previous one along with
				// its click listener.
				adapterZikrRecyclerView = new AdapterZikrRecyclerView(CommunitySharedActivity.this, result, false, true);
				recylerCommunitySharedViewZikr.setAdapter(adapterZikrRecyclerView);

				adapterZikrRecyclerView.setOnZikrItemClickListener(new AdapterZikrRecyclerView.OnZikrItemClickListener() {
					@Override
					public void onLoadClick(ZikrContainer zikr) {
						// isAlreadyAdded compares titles case-insensitively, so a stored
						// "SubhanAllah" blocks loading "subhanallah".
						DatabaseManager dbManager = DatabaseManager.getInstance(CommunitySharedActivity.this);

						// Do not allow duplicate entries
						if (dbManager.isAlreadyAdded(zikr)) {
							Toast.makeText(CommunitySharedActivity.this, R.string.community_zikrs_already_present_msg, Toast.LENGTH_SHORT).show();
						} else {
							// Store the zikr locally
							dbManager.addZikr(zikr);

							// Remove it from the community adapter
							adapterZikrRecyclerView.removeZikr(zikr);
							// Removing the last row shows the empty message, as an empty snapshot
							// would.
							if (adapterZikrRecyclerView.getItemCount() == 0) {
								emptyZikrsMessageCSTextView.setVisibility(View.VISIBLE);
							}

							Toast.makeText(CommunitySharedActivity.this, R.string.community_zikr_add_success, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onDeleteClick(ZikrContainer zikr) {
					}

					@Override
					public void onItemClick(final ZikrContainer zikr) {
						// The blur is taken first; the full view then opens without animation and
						// receives the zikr as an extra under KEY_FULL_VIEW_ZIKR.
						BlurBehind.getInstance()
								.execute(CommunitySharedActivity.this, new OnBlurCompleteListener() {
									@Override
									public void onBlurComplete() {
										Intent intent = new Intent(CommunitySharedActivity.this, FullViewZikrActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										intent.putExtra("KEY_FULL_VIEW_ZIKR", zikr);
										startActivity(intent);
									}
								});
					}
				});
			}
		}
	}
}
