/*
 * Fills the azan list with one row per sound. Each row has play and pause controls for a preview,
 * a use control that stores the sound as the alarm sound, and a buy control. One MediaPlayer field
 * is shared by all rows, so starting a preview replaces any earlier one. Controls are synced
 * across rows through view tags ("play_button", "pause_button", "use_button"), found by a
 * recursive search of the activity's content view. Buying a sound goes through the hosting
 * activity's billing helper and server confirmation, as the activity's buy-all flow does, but
 * updates the row in place.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlavex.emsakieh.billing.IabHelper;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.billing.Purchase;
import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.dto.AzanDTO;
import com.lanlavex.emsakieh.lib.AnalyticsUtils;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;

import java.io.IOException;
import java.util.ArrayList;

public class AzansoundViewAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Positions in the list are row positions; getCount and getItem read it directly.
	 */
	private ArrayList<AzanDTO> Azans;

	private Context context;
	private Inventory inventory;
	/**
	 * The single preview player for all rows; each play press releases the old one and assigns a
	 * new one.
	 */
	public MediaPlayer mpPlayer;

	/**
	 * getView reads ownership and price from the inventory for each sound's ProductID and for the
	 * pack SKU.
	 */
	public AzansoundViewAdapter(Context context,
			ArrayList<AzanDTO> Azans, Inventory inventory,MediaPlayer mpPlayer) {
		this.Azans = Azans;
		this.context = context;
		this.inventory=inventory;
		this.mpPlayer =mpPlayer;
	}

	@Override
	public int getCount() {
		return Azans.size();
	}

	@Override
	public Object getItem(int position) {
		return Azans.get(position);
	}

	/**
	 * Items have no stable ids; every position reports 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * No sections exist: the indexer methods return 0 and getSections returns null.
	 */
	@Override
	public int getPositionForSection(int s) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int p) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}


	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// The context is cast to Activity here and to GeneralActivity in the buy path, so it must
		// be the hosting billing activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A new row is inflated on every call; convertView is not reused.
		final View rowView = inflater.inflate(R.layout.row_azan, null);


		if (Azans != null && Azans.size() > position) {

			final AzanDTO tempC = Azans.get(position);
			TextView descriptiontxv = (TextView) rowView
					.findViewById(R.id.azan_azandescription);
			descriptiontxv.setText(tempC.GetDescription(MyApplication.languageController.GetAppLanguageID()));
			final ImageView vUse = (ImageView) rowView.findViewById(R.id.azan_azanuse);
			final TextView vBuy = (TextView) rowView.findViewById(R.id.azan_buy_price);

			// True unless the pack is owned with purchase state 0; an owned pack unlocks every
			// row.
			Boolean isneedBuy = !inventory.hasPurchase("com.lanlelor.ramadan.athanpack10") || (inventory.getPurchase("com.lanlelor.ramadan.athanpack10").getPurchaseState()!=0);

			// The buy control shows only when all three hold: the pack is not owned, the sound is
			// not the default, and the sound itself is not owned with state 0. An owned pack alone
			// skips this branch for every row.
			if (isneedBuy && !Azan.IsDefault(tempC) &&
					(!inventory.hasPurchase(tempC.ProductID) || (inventory.getPurchase(tempC.ProductID).getPurchaseState()!=0))
					){

				vUse.setVisibility(View.GONE);
				if (inventory.getSkuDetails(tempC.ProductID) != null)
					vBuy.setText(inventory.getSkuDetails(tempC.ProductID).getPrice());

			}else{

				// Owned or default sounds hide the buy container. Only these rows get the
				// "use_button" tag, so ShowHideAll can re-show use only on sounds the user may
				// select.
				View v = (View) vBuy.getParent();
				v.setVisibility(View.GONE);
				vUse.setTag("use_button");
				vUse.setVisibility(View.VISIBLE);

			}

			// Reads the stored alarm sound. The row matching it by ProductID hides its use
			// control, since it is already selected.
			AzanDTO currentAzan = (AzanDTO) MyApplication.GetInfoObject("Emsakieh_AlaramSound", new AzanDTO());
			if (currentAzan!= null && currentAzan.ProductID !=null && currentAzan.ProductID.equals(tempC.ProductID)){
				vUse.setVisibility(View.GONE);
			}else if (currentAzan!= null && currentAzan.ProductID ==null) {
				MyApplication.AddInfoObject("Emsakieh_AlaramSound", new Azan().GetDefault());
				vUse.setVisibility(View.GONE);
			}


			// Pause starts hidden and appears only after play is pressed on this row.
			final ImageView vPause = (ImageView) rowView.findViewById(R.id.azan_azanpause);
			vPause.setVisibility(View.GONE);
			vPause.setTag("pause_button");
			final ImageView vPlay = (ImageView) rowView.findViewById(R.id.azan_azanplay);
			vPlay.setTag("play_button");
			//side Buttons
			vPause.setOnClickListener(new View.OnClickListener(){


				// Pause stops the shared player if it is playing but does not release it; the next
				// play press releases it.
				@Override
				public void onClick(View v) {
					v.setVisibility(View.INVISIBLE);
					vPlay.setVisibility(View.VISIBLE);

					if(mpPlayer != null ){
						if (mpPlayer.isPlaying()) {
							mpPlayer.stop();
						}

					}

				}

			});
			vPlay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					// Resets every row to show play and hide pause before this row switches, so
					// only one row shows pause at a time.
					ShowHideAll("pause_button", View.INVISIBLE, null);
					ShowHideAll("play_button", View.VISIBLE, null);
					v.setVisibility(View.INVISIBLE);

					// Stops and releases the previous preview before making a new player, so two
					// previews never play at once. Setup exceptions are only printed.
					try {
						if(mpPlayer != null){
							if (mpPlayer.isPlaying()) {
								mpPlayer.stop();
							}
							mpPlayer.release();
						}
						vPause.setVisibility(View.VISIBLE);
						mpPlayer = new MediaPlayer();
						mpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						Resources resources = context.getResources();
						// Looks up the raw resource named by RawID in the app package and plays it
						// through an android.resource URI built from the numeric id.
						int soundID = resources.getIdentifier(tempC.RawID, "raw", MyApplication.getAppContext().getPackageName());
						mpPlayer.setDataSource(context, Uri.parse("android.resource://" + MyApplication.getAppContext().getPackageName()  + "/" + soundID));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}


					// prepare is synchronous here; errors are printed and start is still called.
					try {
						mpPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					mpPlayer.start();




				}

			});
			// Re-shows use on every row tagged "use_button", hides it on this row, and stores this
			// sound as the alarm sound, leaving exactly the chosen row without a use control.
			vUse.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ShowHideAll("use_button", View.VISIBLE, null);
					v.setVisibility(View.GONE);
					MyApplication.AddInfoObject("Emsakieh_AlaramSound", tempC);

				}

			});

			// Buy azan
			View vv = (View) vBuy.getParent();
			// The listener sits on the buy price's parent container, so the whole buy area is
			// clickable.
			vv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					if (!((GeneralActivity) context).isInternetAvailable()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(context.getResources().getString(R.string.no_internet))
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						return;
					}

					// Returns early while the activity's helper reports an operation in progress,
					// so a second tap starts nothing.
					if (((GeneralActivity) context).mHelper.shortcut_AsyncInProgress()) return;


					IabHelper.OnIabPurchaseFinishedListener tempListener = new IabHelper.OnIabPurchaseFinishedListener() {
						public void onIabPurchaseFinished(final IabResult tempResult, final Purchase tempInfo) {
							if (((GeneralActivity) context).mHelper == null) return;

							final EmsakiehServiceImplementer esi = new EmsakiehServiceImplementer();

							// A failed or cancelled purchase is logged only, with no server
							// registration.
							if (tempResult.isFailure()) {
								Log.d("Emsakieh_Billing","Error purchasing: " + tempResult);
								return;
							}

							AndroidProductInAppRegisteration inApp = new AndroidProductInAppRegisteration();
							inApp.Token = tempInfo.getToken();
							inApp.ProductId = tempInfo.getSku();
							esi.RegisterAndroidInAppPurchase(inApp, new CallBack() {
								@Override
								public void run(final Object... serviceData) {
									Log.i("Emsakieh_AzanBuy", "callback started");
									// Stays -1 unless the 200 reply parses as an integer: "57\n"
									// gives 57, while a non-numeric body is caught, logged and
									// leaves -1.
									int checkid = -1;
									if (serviceData != null) {
										try {
											if (serviceData.length > 0) {
												EmsakiehServiceOutput output = (EmsakiehServiceOutput) serviceData[0];
												if (output != null && output.responseCode == 200) {
													Log.i("Emsakieh_AzanBuy", "result : " + output.response);
													checkid = Integer.parseInt(output.response.replace("\n", "").trim());
												}
											}
										}catch(Exception ex){
											Log.e("Emsakieh_AzanBuy", ex.getMessage());
										}
									}

									Log.i("Emsakieh_AzanBuy", "checkid : "+Integer.toString(checkid));
									// Once confirmed, the row changes in place: buy is hidden, and
									// use is shown and tagged so later use clicks include this
									// row.
									if (checkid>0) {
										Log.d("Emsakieh_Billing","Ads Purchased: " + String.valueOf(tempResult));
										View v = (View) vBuy.getParent();
										v.setVisibility(View.GONE);
										vUse.setVisibility(View.VISIBLE);
										vUse.setTag("use_button");


										AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AZAN.toString(),tempInfo.getSku() );
										esi.RegisterAnalytics(((GeneralActivity) context).GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AZAN,"");
										// The transaction records this sound's own Price, not a
										// fixed value.
										esi.RegisterPurcahseTransaction(((GeneralActivity) context).GetTransactionLogDTO((short) 2, tempInfo.getSku(), tempC.Price.toString(),"succeeded",checkid));
										Log.i("Emsakieh_AzanBuy", "Transaction Registered");
									}else{

										// Unconfirmed purchases still send analytics and log a
										// "failed" transaction with checkid -1.
										AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AZAN.toString(), tempInfo.getSku());
										esi.RegisterAnalytics(((GeneralActivity) context).GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AZAN, "");
										esi.RegisterPurcahseTransaction(((GeneralActivity) context).GetTransactionLogDTO((short) 2, tempInfo.getSku(), tempC.Price.toString(), "failed", checkid));
										Log.i("Emsakieh_AzanBuy", "Transaction Failure Registered");
										Log.d("Emsakieh_Billing","Azan Purchased: " + String.valueOf(tempResult));
										Log.d("Emsakieh_Billing_Validation", String.valueOf(checkid));
										Log.d("Emsakieh_Billing_Validation", String.valueOf(serviceData[0]));
									}
								}

							}, null);

						}

					};


					((GeneralActivity) context).mHelper.launchPurchaseFlow((Activity) context, tempC.ProductID, 10002, tempListener, "");

				}

			});


		}

		return rowView;

	}



	/**
	 * A null container means the activity's whole content view, so the change reaches every
	 * visible row.
	 */
	public void ShowHideAll(String Tag,int Visibility,ViewGroup v) {
		if (v==null)v = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		ArrayList<View> buttons = findViewWithTagRecursively(v, Tag);
		for (View vv : buttons)
			vv.setVisibility(Visibility);

	}

	/**
	 * Depth-first collection of tagged views; returns an empty list when nothing matches.
	 */
	public ArrayList<View> findViewWithTagRecursively(ViewGroup root, Object tag) {
		ArrayList<View> allViews = new ArrayList<View>();

		final int childCount = root.getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View childView = root.getChildAt(i);

			// ViewGroups are only searched through, never matched, so a tag set on a container
			// itself is never found.
			if (childView instanceof ViewGroup) {
				allViews.addAll(findViewWithTagRecursively((ViewGroup) childView, tag));
			} else {
				final Object rootTag = childView.getTag();

				// Compares with equals, so any equal string tag matches, not only the same
				// instance.
				if (rootTag!=null && rootTag.equals(tag)) {
					allViews.add(childView);
				}
			}
		}

		return allViews;
	}

}
