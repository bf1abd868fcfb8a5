/*
 * Hosts the native "astrovfr" library inside a NativeActivity and gives it platform services
 * through public methods, sending results back through the native methods setLocInfo, setInfo,
 * setKeyInfo and getInfo. Location fixes, billing state and product prices arrive in callbacks and
 * are reported asynchronously under numeric mode and id codes. Popup methods copy their arguments
 * into shared fields (_x, _w, _mess and the rest), and a Runnable posted to the UI thread reads
 * those fields later. onCreate must assign settings and _activity before setupBilling, edittext or
 * showtext read them, and setupBilling runs again on each resume that follows a pause.
 */
package com.branetia.astrovfr;

import android.Manifest;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.billingclient.utils.pub.RuStoreBillingClientExtKt;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnCompleteListener;

public class AstroVF extends NativeActivity implements LocationListener {
  /**
   * Log tag used by some calls; other log calls pass the same text as a literal.
   */
  static final String TAG = "astrovisorJAVA";
  private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
  private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
  /**
   * Static and overwritten on every key event by dispatchKeyEvent, so it only holds the character
   * of the most recent event.
   */
  public static int last_uni_char = 0;
  private int billinon = 0;
  /**
   * Null until setupBilling creates it, then reused; reqprice checks for null, while subscribe
   * assumes it exists.
   */
  RuStoreBillingClient billingClient = null;
  static {
      // Runs when the class is initialized, so the library is loaded before any native method
      // below can be called.
      System.loadLibrary("astrovfr");
  }
  private LocationRequest mLocationRequest;
  /**
   * Set to 1 by subscribe after a successful payment, so the next querySubscriptions shows the
   * activation toast once and clears it; setupBilling also resets it to 0.
   */
  int purchasereq = 0;

  /**
   * Packs the three order characters into one int, with the first in the lowest byte. For order d,
   * M, y the result is 100 + (77 << 8) + (121 << 16) = 7949668. Any length other than 3 gives 0.
   */
  public int getdatef() {
    int n = 0;
    char[] df = DateFormat.getDateFormatOrder(this);
    if (df == null) return 0;
    if (df.length == 3) n = df[0] + (df[1] << 8) + (df[2] << 16);
    return n;
  }
  /**
   * Runs update_req0 only if permission is already held; otherwise haslocoperm starts a request
   * with code 2002, and onRequestPermissionsResult calls update_req0 if the user grants it.
   */
  public void update_req() {
      if (haslocoperm(2002)) update_req0();
  }
  /**
   * Returns true below API 23, where permissions are granted at install, and true when already
   * granted. Otherwise it starts an asynchronous request tagged rreq and returns false, and the
   * answer arrives in onRequestPermissionsResult. An exception in these calls also ends in true.
   */
  public boolean haslocoperm(int rreq) {
  try {
    if (Build.VERSION.SDK_INT < 23) return true;
    // Check if the ACCESS_FINE_LOCATION permission is granted in API 23+
    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED)
      return true;
    else {
      requestPermissions(
            new String[]{
              Manifest.permission.ACCESS_FINE_LOCATION,
            }, rreq);
      return false;
      }
    } catch (Exception e) {
      // ignore
    }
    return true;
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {

      // Only the first result is checked; an empty grantResults array, as from a cancelled dialog,
      // counts as denial.
      boolean allow = false;

      if (grantResults.length > 0 && grantResults[0]
        == PackageManager.PERMISSION_GRANTED)
        allow = true;

      if (allow == false) {
      // Denial reports GPS mode 1 with ready -2 and stores lpmode "0", so later onCreate calls
      // skip location entirely.
      setLocInfo(1, -2, 0, 0, -1, -1);
      try {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lpmode", "0");
        editor.commit();
      } catch (Exception e) {
        // ignore
      }
        return; // permission denied
      }
    // else, permission is granted
    if (requestCode == 2001) getlastloco();
    // The request codes match the callers: 2001 comes from onCreate, which wants the cached fix
    // first, and 2002 comes from update_req, which wants a fresh one.
    if (requestCode == 2002) update_req0();
  }
	/**
	 * Reassigned by many methods; used as the location listener and as the Context for toasts and
	 * popups.
	 */
	AstroVF _activity;
  /**
   * Posted to the UI thread so that requestSingleUpdate, given a null looper, delivers on the main
   * looper. The network provider is preferred over GPS, and one fix arrives in onLocationChanged.
   * With neither enabled, mode 1 is reported unavailable (ready -1). A SecurityException is
   * dropped without any report.
   */
  public void update_req0() {
		_activity = this;

    runOnUiThread(new Runnable() {
      public void run() {
      try {
          LocationManager loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
          if (loc == null) {
              setLocInfo(1, -1, 0, 0, -1, -1);
              return;
          }
          if (loc.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) loc.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, _activity, null);
          else if (loc.isProviderEnabled(LocationManager.GPS_PROVIDER)) loc.requestSingleUpdate(LocationManager.GPS_PROVIDER, _activity, null);
          else {
              setLocInfo(1, -1, 0, 0, -1, -1);
          }
      } catch (SecurityException e) {
        }
      }
    });
  }
  /**
   * Tries the cached network fix, then the cached GPS fix. Either one is reported with ready 1
   * under mode 2 (network) or mode 1 (GPS). If neither provider has a cached fix, control falls
   * through to update_req0 for a live one.
   */
  public void getlastloco() {
  try {
      LocationManager loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      if (loc == null) {
          // Without a LocationManager, both location modes are marked unavailable and no live
          // request is made.
          setLocInfo(1, -1, 0, 0, -1, -1);
          setLocInfo(2, -1, 0, 0, -1, -1);
          return;
      }
      Location location = null;
      if (loc.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        try {
           location = loc.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
           } catch (Exception ex) {
              ;
           }
        if (location != null) {
          // Accuracy is truncated to whole meters and the time is converted from milliseconds to
          // seconds; for example, 5123 ms becomes 5.
          setLocInfo(2, 1, location.getLongitude(), location.getLatitude(), (int)location.getAccuracy(), (int)(location.getTime()/1000l));
          return;
          }
      }
      location = null;
      if (loc.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        try {
           location = loc.getLastKnownLocation(LocationManager.GPS_PROVIDER);
           } catch (Exception ex) {
              ;
           }
        if (location != null) {
          setLocInfo(1, 1, location.getLongitude(), location.getLatitude(), (int)location.getAccuracy(), (int)(location.getTime()/1000l));
          return;
          }
      }
       } catch (SecurityException e) {
          // A SecurityException here ends the method without reporting anything to native code and
          // without trying update_req0.
          return;
       }
      // Reached when both providers are disabled or neither returned a cached location.
      update_req0();
  }

    @Override
    public void onLocationChanged(Location location) {
      String pname = location.getProvider();

      // Network fixes map to mode 2 and all other providers to mode 1; ready 2 marks a fresh fix,
      // as opposed to ready 1 for a cached one.
      setLocInfo(pname.equals(LocationManager.NETWORK_PROVIDER) ? 2 : 1, 2, location.getLongitude(), location.getLatitude(), (int)location.getAccuracy(), (int)(location.getTime()/1000l));
      Log.i(TAG, "get new loco");
    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

  /**
   * Brackets each report with setInfo(-1) before and setInfo(1) after, so native code sees a start
   * and an end even when the list is empty. Pending purchases send id 3, and paid or confirmed
   * ones send id 0 with the product id and a field string. On failure the bracket is still sent,
   * then billing mode 3 gets ready -2 and the message goes out under id 11.
   */
  private void querySubscriptions() {
    setInfo(-1, null, null, null);
      billingClient.getPurchases().getPurchases()
        .addOnSuccessListener(purchases -> {
  for (Purchase purchase : purchases) {
    // Purchases without an id are skipped and send nothing.
    if (purchase.getPurchaseId() == null) continue;
   String pstr = null;
   if (purchase.getPurchaseState() == PurchaseState.CREATED || purchase.getPurchaseState() == PurchaseState.INVOICE_CREATED) {
         Log.i("astrovisorJAVA", "waiting");
         setInfo(3, null, null, null);
    }
   else if (purchase.getPurchaseState() == PurchaseState.PAID || purchase.getPurchaseState() == PurchaseState.CONFIRMED) {
        // The toast language follows getInfo(), where 1 selects the Russian text.
        if (purchasereq == 1) {
         if (getInfo() == 1) showmess("Полная версия активирована");
         else showmess("Full version is activated");
         purchasereq = 0;
         }
      long pts = purchase.getPurchaseTime().getTime();
      // Builds quoted key/value text with the product id, purchase time in milliseconds, payload,
      // amount and currency, and passes it as-is to native code.
      pstr = "\"productId\":\"" + purchase.getProductId()
        + "\",\"purchaseTime\":" + pts
        + "\",\"developerPayload\":\"" + purchase.getDeveloperPayload()
        + "\",\"price_amount_micros\":" + purchase.getAmount()
        + "\",\"price_currency_code\":\"" + purchase.getCurrency()
        + "\"";
      setInfo(0, purchase.getProductId(), pstr, null);
       }
    }
  setInfo(1, null, null, null);
})
        .addOnFailureListener(throwable -> {
            Log.i("astrovisorJAVA", "getpurchases failed: " + throwable.toString());
    setInfo(-1, null, null, null);
    setInfo(1, null, null, null);
    setLocInfo(3, -2, (double)0f, (double)0f, 0, 0);
    setInfo(11, throwable.getLocalizedMessage(), null, null);
});
  }
  /**
   * Marks billing mode 3 as pending (ready -1), creates the client once, then checks availability
   * asynchronously. If billing is available, it queries purchases. If it is unavailable or the
   * check fails, it sends the same -1, 1, mode 3 ready -2 and id 11 sequence as a failed query. It
   * uses _activity, which onCreate and onResume set before calling it.
   */
  private void setupBilling() {
  setLocInfo(3, -1, (double)0f, (double)0f, 0, 0);
  if (billingClient == null)
    billingClient = RuStoreBillingClientFactory.INSTANCE.create(
                _activity,
                "YOUR_CONSOLE_APPLICATION_ID",
                "astrovizor",
                null,
                null,
                null
        );
        RuStoreBillingClientExtKt.checkPurchasesAvailability(RuStoreBillingClient.Companion, _activity)
                .addOnSuccessListener(result -> {
                    if (result instanceof FeatureAvailabilityResult.Available) {
                        if (billingClient == null) Log.e("astrovisorJAVA", "no billing client");
                        else {
                        purchasereq = 0;
                        querySubscriptions();
                        }
                    } else {
                      // Any result that is not Available is cast to Unavailable to get its cause.
                      RuStoreException t = ((FeatureAvailabilityResult.Unavailable)result).getCause();
            setInfo(-1, null, null, null);
            setInfo(1, null, null, null);
            setLocInfo(3, -2, (double)0f, (double)0f, 0, 0);
                      setInfo(11, t.getLocalizedMessage(), null, null);
                    }
                })
        .addOnFailureListener(throwable -> {
            Log.i("astrovisorJAVA", "failed: " + throwable.toString());
            setInfo(-1, null, null, null);
            setInfo(1, null, null, null);
            setLocInfo(3, -2, (double)0f, (double)0f, 0, 0);
                      setInfo(11, throwable.getLocalizedMessage(), null, null);
        });

  }
  /**
   * Static flag that lets onResume re-run setupBilling only after a real pause, so the first
   * resume after onCreate does not repeat the check onCreate already started.
   */
  private static int app_paused = 0;
  @Override
  protected void onPause() {
    app_paused = 1;
      super.onPause();
  }
  @Override
  protected void onResume() {
  _activity = this;
   if (app_paused == 1) setupBilling();
    app_paused = 0;
      super.onResume();
  }

  /**
   * Activity-private preferences assigned at the start of onCreate. getoption guards against null
   * and setoption catches exceptions, but edittext and showtext assume it is set.
   */
  SharedPreferences settings;

  public Bitmap txtbmp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
          settings = getPreferences(MODE_PRIVATE);
          // The default "1" enables location; "0" is written after a permission denial and makes
          // startup report both modes unavailable instead.
          String locpm = settings.getString("lpmode", "1");
          boolean mustloco = true;
          _activity = this;
          if (locpm != null) {
          if (locpm.equals("0")) {
            mustloco = false;
            setLocInfo(1, -1, 0, 0, -1, -1);
            setLocInfo(2, -1, 0, 0, -1, -1);
          }
          }
    		if (mustloco && haslocoperm(2001)) getlastloco();
        // Allocated once as a 300x300 alpha-only buffer and reused by every txt2bmp call.
        if (txtbmp == null) txtbmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ALPHA_8);
        super.onCreate(savedInstanceState);

    setupBilling();
    }
    /**
     * Mode values used here: 1 GPS, 2 network, 3 billing, 4 pricing. Ready values used: -2 denied
     * or failed, -1 unavailable or pending, 1 cached fix, 2 fresh fix, -80 pricing impossible.
     */
    native void setLocInfo(int mode, int ready, double lngdb, double latdb, int accuracy, int ltime);
    native void setInfo(int id, String s1, String s2, String s3);
    native void setKeyInfo(int unichar);
    native int getInfo();
 /**
  * Requests both products in one call, and each returned product is sent as setInfo id 7 with its
  * id, price and currency. With no client or a null id, it reports mode 3 ready -80 and mode 4
  * with 0 instead. A failed request is only logged.
  */
 public void reqprice(String productId1, String productId2) {
    if (billingClient == null || productId1 == null || productId2 == null) {
        setLocInfo(3, -80, 0, 0, 0, 0);
        setLocInfo(4, 0, 0, 0, 0, 0);
        return;
    }
    billingClient.getProducts().getProducts(Arrays.asList(productId1, productId2))
        .addOnCompleteListener(new OnCompleteListener<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                for(int i = 0; i < products.size(); i++) {
                  Product product = products.get(i);
        String pstr = "\"productId\":\"" + product.getProductId()
          + "\",\"price_amount_micros\":" + product.getPrice()
          + "\",\"price_currency_code\":\"" + product.getCurrency()
          + "\"";
setInfo(7, null, pstr, null);
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "failed: " + throwable.toString());
            }
    });
      }
    /**
     * Clears the shared bitmap and draws white text at baseline (100, 200), so glyphs beyond the
     * 300-pixel edges are clipped. It returns the measured width rounded to whole pixels; for
     * example, 85.6 becomes 86. It needs txtbmp, which exists only after onCreate.
     */
    public int txt2bmp(String txt, int txtsz) {
            Paint myPaint = new Paint();
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setColor(Color.WHITE);
            myPaint.setTextSize(txtsz);
            myPaint.setAntiAlias(true);
            myPaint.setTypeface(Typeface.DEFAULT);
            int wdth = Math.round(myPaint.measureText(txt));
            txtbmp.eraseColor(Color.TRANSPARENT);
            Canvas myCanvas = new Canvas(txtbmp);
            myCanvas.drawText(txt, 100, 200, myPaint);
            return wdth;
    	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes returning intents to the billing client so it can continue flows that come back
        // through onNewIntent.
        if(billingClient != null) billingClient.onNewIntent(intent);
    }
    private void handlePaymentResult(PaymentResult paymentResult, Product product) {
        // если платеж успешен, подтверждаем его,
        // если нет, удаляем
    	final PurchasesUseCase purchases = billingClient.getPurchases();
            if (paymentResult instanceof PaymentResult.Cancelled) {
                purchases.deletePurchase(((PaymentResult.Cancelled) paymentResult).getPurchaseId());
            } else if (paymentResult instanceof PaymentResult.Success) {
                purchases.confirmPurchase(((PaymentResult.Success) paymentResult).getPurchaseId());
            } else if (paymentResult instanceof PaymentResult.Failure) {
                String purchaseId = ((PaymentResult.Failure) paymentResult).getPurchaseId();
                if (purchaseId != null) {
                    purchases.deletePurchase(purchaseId);
                }
            }
    }
  /**
   * Starts a purchase of one unit with a random UUID as the order id. Success sets purchasereq and
   * re-queries purchases so native code gets the new state. A failure or cancellation that carries
   * a purchase id deletes that purchase, and onFailure does nothing. billingClient must already
   * exist.
   */
  private void subscribe(String subscription0, String developerpayload) {
  	_activity = this;
    final PurchasesUseCase purchases = billingClient.getPurchases();
      purchases.purchaseProduct(
      subscription0,
      UUID.randomUUID().toString(),
      Integer.valueOf(1),
      developerpayload
      ).addOnCompleteListener(new OnCompleteListener<PaymentResult>() {
          @Override
          public void onSuccess(PaymentResult result) {
              if (result instanceof PaymentResult.Success) {
                purchasereq = 1;
                querySubscriptions();
              } else if (result instanceof PaymentResult.Failure) {
                  Log.i("astrovisorJAVA", "Purchase failed");

                String purchaseId = ((PaymentResult.Failure) result).getPurchaseId();
                if (purchaseId != null) {
                    purchases.deletePurchase(purchaseId);
                }
                  } else if (result instanceof PaymentResult.Cancelled) {
                  Log.i("astrovisorJAVA", "Purchase canceled");
                  
                String purchaseId = ((PaymentResult.Cancelled) result).getPurchaseId();
                if (purchaseId != null) {
                    purchases.deletePurchase(purchaseId);
                }
              }
          }

          @Override
          public void onFailure(Throwable throwable) {
          }
      }
        );
}
  /**
   * Public entry point that passes both arguments unchanged to subscribe.
   */
  public void activate(String subscription0, String developerpayload) {
    subscribe(subscription0, developerpayload);
  }

   public void activa1y(String subscripti, String subscrip1, String developerpayload) {
    subscribe(subscripti, subscrip1);
   }

  /**
   * Returns null both before onCreate has set settings and when the key is absent.
   */
  public String getoption(String kljuch) {
    if (settings == null) return null;
    return settings.getString(kljuch, null);
  }
  /**
   * commit() writes synchronously; any failure, including settings still being null, is ignored.
   */
  public void setoption(String kljuch, String value) {
  try {
    SharedPreferences.Editor editor = settings.edit();
        editor.putString(kljuch, value);
        editor.commit();
        } catch (Exception e) {
      // ignore
      }
  }
  String _mess;
	/**
	 * The Runnable reads _mess when it runs, not when it is posted, so a second call made before
	 * it runs changes the text it shows.
	 */
	public void showmess(String mess){
		_activity = this;
		_mess = mess;
		_activity.runOnUiThread( new Runnable(){
	  public void run(){
        try {
		Toast toast =
      Toast.makeText( _activity, _mess, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
        } catch (Exception e) {
      }
  }
  });
 }

	/**
	 * Popup state shared by edittext, showtext and changetext: arguments are copied here and read
	 * later on the UI thread. _wc is the background colour and _bc the text colour.
	 */
	int _x, _y, _w, _h, _txsz, _wc, _bc;
  boolean _disp_down;
  PopupWindow _popupWindow;
  
  PopupWindow _edwin = null;
  LinearLayout _edfrm = null;
  EditText _edtxt = null;
  
  /**
   * When x is -3, it returns the editor's current text directly, or null if there is no editor,
   * and touches no UI. Otherwise it returns null and posts the work. A negative x with size 0
   * dismisses the popup, and a negative x with a nonzero size resizes the text. Any other x opens
   * a new w by h editor popup at (x, y).
   */
  public String edittext(int x, int y, int w, int h, int txtsize, String text) {
    _activity = this;
    _mess = text;

    _x = x;    
    _y = y;    
    _w = w;
    _h = h;
    _txsz = txtsize;
    // The parity of x picks where the synthetic tap lands: x = 120 taps the bottom row, and x =
    // 121 taps near the top.
    _disp_down = x%2 == 0;
    String dark = settings.getString("Dark", "0");
    Resources res = getResources();
    // The Dark option "1" swaps the colours to a black background with white text.
    if (dark.equals("1")) {
        _wc = res.getColor(R.color.black);
        _bc = res.getColor(R.color.white);
    }
    else {
        _wc = res.getColor(R.color.white);
        _bc = res.getColor(R.color.black);
    }
    if (x == -3) return (_edtxt == null) ? null : _edtxt.getText().toString();
		_activity.runOnUiThread( new Runnable(){
	  public void run(){
    if (_x < 0 && _txsz == 0 && _popupWindow != null) {
      _popupWindow.dismiss();
            _popupWindow = null;
    _edtxt = null;
    return;
      }
      if (_x < 0 && _txsz != 0 && _edtxt != null) {
        _edtxt.setTextSize(_txsz);        
        return;
        }
       FrameLayout popupContentView = new FrameLayout(_activity);
    _edtxt = new EditText(_activity);
        if (_mess != null) _edtxt.setText(_mess);
        if (getInfo() == 1) _edtxt.setHint("Введите комментарий здесь.");
        else _edtxt.setHint("Input remarks here.");
        popupContentView.addView(_edtxt);
    _edtxt.setVerticalScrollBarEnabled(true);
        _edtxt.setMovementMethod(ScrollingMovementMethod.getInstance());
    _edtxt.setBackgroundColor(_wc);
    _edtxt.setTextColor(_bc);
    _edtxt.setWidth(_w);
    _edtxt.setHeight(_h);
    _edtxt.setInputType(InputType.TYPE_CLASS_TEXT); 
    _edtxt.setTextSize(_txsz);
    _edtxt.setSingleLine(false);
        _popupWindow =
         new PopupWindow(popupContentView, _w, _h);
              
        _popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        _popupWindow.setFocusable(true);
        // setTouchModal is not public, so it is called through reflection with false. Any
        // exception, such as the method being absent, is ignored and the popup keeps its default
        // behaviour.
        try { Method m =
           PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
           m.setAccessible(true);
           m.invoke(_popupWindow, false); } catch (Exception ex) {}
           _edtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

              }
          });
                    _popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            
    // Placed relative to the window's top-left corner, with x and y in pixels.
    _popupWindow.showAtLocation(_activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, _x, _y);
	_edtxt.requestFocus();
				// simulate a tap inside the field after a delay to place the cursor
				new Handler().postDelayed(new Runnable(){
													public void run(){
														long eventTime = SystemClock.uptimeMillis();
                  // After 500 ms, a down/up pair is sent to the field to place the cursor. For w =
                  // 400 and h = 200 with an even x, the tap lands at (390, 199); with an odd x it
                  // lands at (390, 10).
                  int h = _disp_down ? (_h - 1) : 10;
                  MotionEvent click = MotionEvent.obtain(eventTime, eventTime,
													MotionEvent.ACTION_DOWN,	_w - 10, h, 0);
													_edtxt.dispatchTouchEvent(click);
													_edtxt.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, 
																		MotionEvent.ACTION_UP,	_w - 10, h, 0));
      _edtxt.setCursorVisible(true);
													}
													}, 500);
      }
	  });
    return null;
    }

  /**
   * Shows read-only text in a TextView popup, using the same colours and the same negative-x rules
   * as edittext. Dismissing clears both the text view and the editor, and a resize goes to the
   * text view first, or to the editor if no text view exists.
   */
  public void showtext(int x, int y, int w, int h, int txtsize, String text) {
    _activity = this;
    _mess = text;

    _x = x;    
    _y = y;    
    _w = w;
    _h = h;
    _txsz = txtsize;
    Resources res = getResources();
    String dark = settings.getString("Dark", "0");
    if (dark.equals("1")) {
        _wc = res.getColor(R.color.black);
        _bc = res.getColor(R.color.white);
    }
    else {
        _wc = res.getColor(R.color.white);
        _bc = res.getColor(R.color.black);
    }
		_activity.runOnUiThread( new Runnable(){
	  public void run(){
    if (_x < 0 && _txsz == 0 && _popupWindow != null) {
      _popupWindow.dismiss();
            _popupWindow = null;
    _textView = null;
    _edtxt = null;
    return;
      }
    if (_x < 0 && _txsz != 0 && _textView != null) {
      _textView.setTextSize(_txsz);        
      return;
      }
    if (_x < 0 && _txsz != 0 && _edtxt != null) {
      _edtxt.setTextSize(_txsz);        
      return;
      }
       FrameLayout popupContentView = new FrameLayout(_activity);
    _textView = new TextView(_activity);
        if (_mess != null) _textView.setText(_mess);
        popupContentView.addView(_textView);
    _textView.setVerticalScrollBarEnabled(true);
        _textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    _textView.setBackgroundColor(_wc);
    _textView.setTextColor(_bc);
    _textView.setTextSize(_txsz);
        _popupWindow =
         new PopupWindow(popupContentView, _w, _h);
    _popupWindow.showAtLocation(_activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, _x, _y);
      }
    });         
  }
  /**
   * Set by showtext and cleared whenever a popup is dismissed.
   */
  TextView _textView;

  /**
   * Only dismisses or resizes an existing popup; a call with x of 0 or more does nothing visible.
   */
  public void changetext(int x, int y, int w, int h, int txtsize) {
    _activity = this;
    _mess = null;

    _x = x;    
    _y = y;    
    _w = w;
    _h = h;
    _txsz = txtsize;
    _activity.runOnUiThread( new Runnable(){
      public void run(){
      if (_x < 0 && _txsz == 0 && _popupWindow != null) {
        _popupWindow.dismiss();
              _popupWindow = null;
      _textView = null;
      _edtxt = null;
      return;
        }
      if (_x < 0 && _txsz != 0 && _textView != null) {
        _textView.setTextSize(_txsz);        
        return;
        }
      if (_x < 0 && _txsz != 0 && _edtxt != null) {
        _edtxt.setTextSize(_txsz);        
        return;
        }
      }
    });         
  }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2022 only logs a missing data intent; other codes are passed to super and not
        // handled here.
        if (requestCode == 2022) {
            if (data == null) {
                Log.e("onActivityResult", "data is null");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every event's character is sent to native code unless it is a key-up or has no Unicode value
     * (0). An ACTION_MULTIPLE with KEYCODE_UNKNOWN carries a string, and only its first code point
     * is taken. The event always goes to super as well, so NativeActivity still sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      last_uni_char = event.getUnicodeChar();
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
        last_uni_char = event.getCharacters().codePointAt(0);
      }
      if (event.getAction() != KeyEvent.ACTION_UP && last_uni_char != 0) {
        setKeyInfo(last_uni_char);
      }
      return super.dispatchKeyEvent(event);
    }
  public String gethomedir() {
    // App-private internal storage path, which is available without permissions.
    return getFilesDir().getAbsolutePath();
  }
  public String getextdir() {
    // getExternalFilesDir returns null while shared storage is unavailable, and that null is
    // passed back to the caller.
    File temp = getExternalFilesDir(null);
    if (temp == null) return null;
    return temp.getAbsolutePath();
  }
  /**
   * Mode 0 reads EXTERNAL_STORAGE, mode 10 the first media directory, and any other mode
   * SECONDARY_STORAGE. Mode 10 gives null while that directory is unavailable (e.g. storage
   * unmounted), and catching Error covers the method being absent below API 21.
   */
  public String getextdirs(int mode) {
    if (mode == 0) {
      return System.getenv(ENV_EXTERNAL_STORAGE);
      }
    if (mode == 10) {
      try {
        File[] files = getExternalMediaDirs(); // API 21
        return files[0] == null ? null : files[0].getAbsolutePath();
      } catch (Error e) {
        return null;
        }
      }
    return System.getenv(ENV_SECONDARY_STORAGE);
    }

  public void actview(String url) {
    Uri webpage = Uri.parse(url);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(webpage);
    // startActivity throws ActivityNotFoundException when no installed app handles the URL;
    // nothing here catches it.
    startActivity(intent);
  }

  public String gettimezone() {
    // Returns the default zone's ID string, not an offset.
    return TimeZone.getDefault().getID();
  }
  public int checkGeo() {
	  // The mapping is inverted from the boolean: 0 means a Geocoder backend is present, and 1
	  // means it is not.
	  return Geocoder.isPresent() ? 0 : 1;
  }
}
