/*
 * Sells three consumable point packs through the Play Billing library and adds the points to the
 * stored score and XP. onCreate loads the score and XP and starts the billing connection. When
 * setup finishes, the SKU query fills the price labels and the SkuDetails fields, enables the
 * buttons and replays any owned purchases. Every purchase, new or replayed, goes through
 * handlePurchase. It consumes the purchase, and only after a successful consume does
 * processConsumeResult credit points, save them, start a background backup and return to Main
 * after 200 ms. The SkuDetails fields stay null until the query answers, so purchase clicks before
 * that do nothing.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralsavo.android.util.ImageView;

import java.util.ArrayList;
import java.util.List;

public class IAPActivity extends Activity implements PurchasesUpdatedListener {

	static final String TAG = "BAH - IAPActivity";
	/**
	 * The product IDs must match the in-app products set up in the Play Console.
	 * processConsumeResult compares against the same strings to pick the number of points.
	 */
	static final String SKU_PRODUCT1 = "2500points";
	static final String SKU_PRODUCT2 = "5500points";
	static final String SKU_PRODUCT3 = "8500points";

    /**
     * The working copies of the score and XP: loadData fills them, processConsumeResult increases
     * them and saveData writes them back.
     */
    int currentScore = 0;
    int currentXp = 0;

    private TextView lblCurrency1, lblCurrency2, lblCurrency3, lblBonus2, lblBonus3;
    private Button btnPurchase1, btnPurchase2, btnPurchase3;
    private ImageView imgViewCoin1, imgViewCoin2, imgViewCoin3;
         
    /**
     * Filled only by processQueryInventoryResult. Until then they are null, and purchaseProduct's
     * caught exception turns a click into a no-op.
     */
    SkuDetails SKU_DETAILS_PRODUCT1;
    SkuDetails SKU_DETAILS_PRODUCT2;
    SkuDetails SKU_DETAILS_PRODUCT3;

    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iapactivity);
 		
    	((TextView)findViewById(R.id.lblStatus)).setText(getString(R.string.iapdescription));
		 
		lblCurrency1 = (TextView)findViewById(R.id.lblCurrency1);
		lblCurrency2 = (TextView)findViewById(R.id.lblCurrency2);
		lblCurrency3 = (TextView)findViewById(R.id.lblCurrency3);
	
		lblBonus2 = (TextView)findViewById(R.id.lblBonus2);
		lblBonus3 = (TextView)findViewById(R.id.lblBonus3);
		
		btnPurchase1 = (Button)findViewById(R.id.btnPurchase1);
		btnPurchase2 = (Button)findViewById(R.id.btnPurchase2);
		btnPurchase3 = (Button)findViewById(R.id.btnPurchase3);
	
  	    imgViewCoin1 = (ImageView)findViewById(R.id.imgViewCoin1);
  	    imgViewCoin1.setOnClickListener(imgViewCoin1ClickListener);
  	    imgViewCoin2 = (ImageView)findViewById(R.id.imgViewCoin2);
  	    imgViewCoin2.setOnClickListener(imgViewCoin2ClickListener);
  	    imgViewCoin3 = (ImageView)findViewById(R.id.imgViewCoin3);
  	    imgViewCoin3.setOnClickListener(imgViewCoin3ClickListener);
  	    	     
      	MyApp.loadConstants();
        loadData();

    	Log.d(TAG, "initializeBillingClient");
        initializeBillingClient();
    } 
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	private final View.OnClickListener imgViewCoin1ClickListener = 
	             new View.OnClickListener() {   
	    public void onClick(View view) {
	    	// The coin images start a purchase just as the buttons do. Unlike the buttons, they
	    	// are active from onCreate, before any SkuDetails exist.
	    	purchaseProduct(SKU_DETAILS_PRODUCT1);
	     }
	};
	
	private final View.OnClickListener imgViewCoin2ClickListener = 
           new View.OnClickListener() {   
      public void onClick(View view) {
	    	  purchaseProduct(SKU_DETAILS_PRODUCT2);
      }
  };

	private final View.OnClickListener imgViewCoin3ClickListener = 
	         new View.OnClickListener() {   
	  public void onClick(View view) {
	    	  purchaseProduct(SKU_DETAILS_PRODUCT3);
	  }
	};

	/**
	 * Purchases are handled only for an OK response with a non-null list. Cancellations and other
	 * codes are ignored, and any exception is swallowed.
	 */
	@Override
  	public void onPurchasesUpdated(BillingResult billingRslt,
	        List<Purchase> purchases) {
	  	try {
	        Log.d(TAG, "onPurchasesUpdated(" + billingRslt.getResponseCode() + "," + (purchases == null ? "null" : purchases.size() + " purchases") + ")");
	  		if(billingClient == null) return;
	
	  		int responseCode = billingRslt.getResponseCode();
	  		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
	  			for (Purchase purchase : purchases) {
	  				handlePurchase(purchase);
	  			}
	  		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) { //when canceled the dialog
	
	  		} else {
	  			
	  		}
	  	} catch(Exception ignored) {	}
	  }
	  
   private void handlePurchase(final Purchase purchase) {
	   // Pending purchases, allowed by enablePendingPurchases, are skipped here. They are credited
	   // later, once queryPurchases reports them as PURCHASED.
	   if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
		   Log.d(TAG, "Purchase not completed yet: " + purchase.getSku());
		   return;
	   }
	   ConsumeParams consumeParams =
		          ConsumeParams.newBuilder()
		              .setPurchaseToken(purchase.getPurchaseToken())
		              .build();

		   ConsumeResponseListener listener = new ConsumeResponseListener() {
		      @Override
		      public void onConsumeResponse(BillingResult billingRslt, String purchaseToken) {
				  Log.d(TAG, "Consumption finished. Purchase: " + purchase.getSku() + ", result: " + billingRslt.getDebugMessage());
				  if (billingRslt.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					  Log.d(TAG, "Consumption successful. Provisioning.");
					  
					  processConsumeResult(purchase, purchaseToken);
				  }
		      }
		};

		// Consuming makes the product purchasable again, and points are granted only in the
		// consume callback. A failed consume therefore grants nothing, and the purchase is offered
		// again on the next queryPurchases.
		billingClient.consumeAsync(consumeParams, listener);
	    
	}

	public void processConsumeResult(Purchase purchase, String purchaseToken) {
	    // Both score and XP rise by the pack size. For example, a score of 100 becomes 2600 after
	    // the 2500points pack. An unknown SKU adds nothing, but the data is still saved and the
	    // screen still returns to Main.
	    if (purchase.getSku().equals(SKU_PRODUCT1)) {
	    	currentScore += 2500;
	    	currentXp += 2500;
	    } else if (purchase.getSku().equals(SKU_PRODUCT2)) {
	    	currentScore += 5500;
	    	currentXp += 5500;
	    } else if (purchase.getSku().equals(SKU_PRODUCT3)) {
	    	currentScore += 8500;
	    	currentXp += 8500;
	    }
		saveData(); 
		      
		String pointsCurS = String.format(getString(R.string.currentscorexpoints), currentScore);
		String kxpS = String.format(getString(R.string.karmax), currentXp);
		final String message = pointsCurS + '\n' + kxpS;

		Log.d(TAG, "End consumption flow.");
		setWaitScreen(false);
		
		// new Handler() in goToMain binds to the calling thread's Looper. Posting through
		// runOnUiThread ensures that this is the main thread.
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	goToMain();
		    }
		});
		
	}
	  
	  /**
	   * Values are stored as strings, which is the format that loadData and Holidays.loadUser
	   * parse back. IAP_USER marks that a purchase has been made. apply() writes asynchronously,
	   * and the backup then runs on its own thread.
	   */
	  private void saveData() {
		  SharedPreferences.Editor spe;
		  SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		  
		  spe = settings.edit();            
		  spe.putString("SCORE",Integer.toString(currentScore));
		  spe.putString("XP",Integer.toString(currentXp));
 	      spe.putString("IAP_USER", "1");    
		  spe.apply();
		  Log.d(TAG, "Saved data: score = " + String.valueOf(currentScore));
		  backupDataAsync();
	  }    
    
    private void loadData() {
	        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

			String score = settings.getString("SCORE", "0");
			String xp = settings.getString("XP", "0");

            // A missing SCORE gives the starting score of 3. XP falls back to the score when it is
            // missing or "0". For example, a stored SCORE of "40" with no XP gives an XP of 40.
            currentScore = 3;
            if (settings.contains("SCORE")) currentScore = Integer.parseInt(score);
            currentXp = currentScore;
            if (!xp.equals("0")) currentXp = Integer.parseInt(xp);
			Log.d(TAG, "Loaded data: score = " + String.valueOf(currentScore));
	}
	   
    public void initializeBillingClient() {
	  	// Passing this as the listener routes every purchase result to onPurchasesUpdated.
	  	BillingClient.Builder builder = BillingClient.newBuilder(IAPActivity.this);
	  	builder.enablePendingPurchases();
	  	builder.setListener(this);
	  	
	  	billingClient = builder.build();
	  	// The SKU query starts in the setup callback whatever its response code is.
	  	// processQueryInventoryResult then decides whether the result can be used.
	  	billingClient.startConnection(new BillingClientStateListener() {
	  	    @Override
	  	    public void onBillingSetupFinished(BillingResult billingRslt) {
		  	    try {
			  	    List<String> skuList = new ArrayList<>();
			  	    skuList.add(SKU_PRODUCT1);
			  	    skuList.add(SKU_PRODUCT2);
			  	    skuList.add(SKU_PRODUCT3);
			  		SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
			  		paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
	
						billingClient.querySkuDetailsAsync(
							paramsBuilder.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult billingRslt,
									List<SkuDetails> skuDetailsList) {
								// Process the result.
									processQueryInventoryResult(billingRslt, skuDetailsList);
							}
						});
		  	    } catch(Exception ignored) {}	
	  	    }
	  	    
	  	    @Override
	  	    public void onBillingServiceDisconnected() {
	  	    }
	  	});  
      }

    /**
     * Only BILLING_UNAVAILABLE, ERROR and DEVELOPER_ERROR abort here, and other response codes go
     * on to read the list.
     */
    public void processQueryInventoryResult(BillingResult billingRslt, List<SkuDetails> skuDetailsList) {
	   Log.d(TAG, "Query inventory finished.");
	
	   Log.w(TAG, "********** billingRslt.getDebugMessage()="+billingRslt.getDebugMessage());
	   // Billing unavailable, developer errors and general errors abort the inventory setup.
	   if(billingRslt.getResponseCode()==BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || 
		  (billingRslt.getResponseCode()==BillingClient.BillingResponseCode.ERROR)||
		  (billingRslt.getResponseCode()==BillingClient.BillingResponseCode.DEVELOPER_ERROR)) {
		   Log.w(TAG, "Error: Failed to query inventory: " + billingRslt.getDebugMessage());
		   return;
	   }
	   Log.d(TAG, "********** billingRslt.getResponseCode()="+billingRslt.getResponseCode());
	   if(skuDetailsList == null) return;
		
	   // Each returned SKU is matched by ID, shows its price and is kept for purchaseProduct. SKUs
	   // not returned leave their field null.
	   for(int i = 0; i < skuDetailsList.size(); i++){                         // Find and initialize the SkuItems
		   SkuDetails skuDetails = skuDetailsList.get(i);
		   if(skuDetails.getSku().equals(SKU_PRODUCT1)){
			   lblCurrency1.setText(skuDetails.getPrice());                               // Display the Item Cost
			   SKU_DETAILS_PRODUCT1 = skuDetails;
		   } else if(skuDetails.getSku().equals(SKU_PRODUCT2)){
			   lblCurrency2.setText(skuDetails.getPrice());
			   String bonusPointsS = String.format(getString(R.string.bonusxpoints), 500);
			   // The button labels in registerButtons plus these bonuses add up to what is
			   // credited: 5000 + 500 = 5500 and 7500 + 1000 = 8500.
			   lblBonus2.setText("* " + bonusPointsS);
			   SKU_DETAILS_PRODUCT2 = skuDetails;
		   } else if(skuDetails.getSku().equals(SKU_PRODUCT3)){
			   lblCurrency3.setText(skuDetails.getPrice());
			   String bonusPointsS = String.format(getString(R.string.bonusxpoints), 1000);
			   lblBonus3.setText("** " + bonusPointsS);
			   SKU_DETAILS_PRODUCT3 = skuDetails;
		   } 
	   }

	   // The buttons are enabled even if only some SKUs came back. A click on a missing one does
	   // nothing.
	   registerButtons();
	   
	   // Replays purchases that are owned but not yet consumed, for example when the app stopped
	   // before consumption. They are credited now through the same consume path.
	   Purchase.PurchasesResult purchasesRslt = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
	   
	   List<Purchase> purchases = purchasesRslt.getPurchasesList();
	   
	   int responseCode = purchasesRslt.getBillingResult().getResponseCode();
	   if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
		   for (Purchase purchase : purchases) {
			   handlePurchase(purchase);
		   }
	   } else {
		   int rslt = billingRslt.getResponseCode(); // just for debugging
	   }
	   
	   // Arriving from the Toys screen opens the purchase dialog for the smallest pack straight
	   // away.
	   String source = getIntent().getStringExtra("source");
	   if (source != null && source.equals("Toys")) {
		   purchaseProduct(SKU_DETAILS_PRODUCT1);
	   }
	 }
   
   private void registerButtons() {
	   btnPurchase1.setEnabled(true);
	   String textS = String.format(getString(R.string.iapproduct), 2500);
	   btnPurchase1.setText(textS);
	   
       btnPurchase1.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
				purchaseProduct(SKU_DETAILS_PRODUCT1);   	   
		   }
	   });   

	   	   btnPurchase2.setEnabled(true);
		   textS = String.format(getString(R.string.iapproduct), 5000);
		   btnPurchase2.setText(textS);
		   	   
	       btnPurchase2.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
					purchaseProduct(SKU_DETAILS_PRODUCT2);   	   
			   }
		   });   
	
		   btnPurchase3.setEnabled(true);
		   textS = String.format(getString(R.string.iapproduct), 7500);
		   btnPurchase3.setText(textS);
		   	   
	       btnPurchase3.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
					purchaseProduct(SKU_DETAILS_PRODUCT3);   	   
			   }
		   });   
	   }

	/**
	 * Takes a View so that it has the form of a click handler. Leaving goes to Main after the same
	 * 200 ms delay as a finished purchase.
	 */
	public void onBtnCancelClicked(View target) {
		goToMain();
	}
	
	/**
	 * A null argument fails on getSku() before the wait screen is shown. The caught exception
	 * leaves the screen unchanged.
	 */
	public void purchaseProduct(SkuDetails skuDetails) {
		try {
			Log.d(TAG, "purchaseProduct: " + skuDetails.getSku());
			setWaitScreen(true);
	
			BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
			flowParamsBuilder.setSkuDetails(skuDetails);
	
			billingClient.launchBillingFlow(this, flowParamsBuilder.build());
	    } catch(Exception ignored) {}
	}
	
    // Opens the main activity after a 200 ms delay.
	private void goToMain()
	{
        (new Handler()).postDelayed(goToMainRunnable, 200);
	}

    /**
     * Starts Main by building its class name from the package name, in the same way as the menus
     * on other screens.
     */
    private final Runnable goToMainRunnable = new Runnable() {
        @Override
        public void run() {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), getPackageName()+".Main");
			startActivity(intent);
        }
    };
	
    /**
     * Swaps the main content for the wait view while the billing flow runs. processConsumeResult
     * swaps it back.
     */
    private void setWaitScreen(boolean set) {
        findViewById(R.id.screen_main).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(R.string.ok, null);
        bld.create().show();
    }
  
 	/**
 	 * The backup runs on a new thread each time, so saving does not wait for it.
 	 */
 	private void backupDataAsync() {
  		BackupInitializer BkpRunnable;
  		Thread BkpThread;
  		BkpRunnable = new BackupInitializer();
  		BkpThread = new Thread(BkpRunnable);
  		BkpThread.start();
  	}
  	
  	private class BackupInitializer implements Runnable{
  		public BackupInitializer(){
  			
  		}
  			
  		public void run(){
      		new VersionHelper().backupData(IAPActivity.this); 
  		}
  	}

}
