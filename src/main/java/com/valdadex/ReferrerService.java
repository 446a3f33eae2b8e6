/*
 * Receives Android intents that carry an action, stores install-referrer and LTV records in a
 * local database through SeedDbHelper, and hands unsent records to ReferrerSender and LtvSender
 * threads. onStart dispatches on the action. The completed handlers mark a row by its _id and call
 * sendReferrer or sendLtv again, so records go out one per round trip. Referrer rows go first:
 * sendReferrer reaches sendLtv only when no unsent referrer is left and a sent one exists for the
 * package. Each start restarts a 60-second countdown that stops the service, and forceStop stops
 * it at once through a bind; the two counters keep each send path from re-entering itself.
 */
package com.valdadex;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 送信処理を行うサービス
 */
public final class ReferrerService extends Service implements SeedConstants
{
    /** スレッドを停止するまでの時間（秒） */
    private static final int SERVICE_TIMEOUT_SEC = 60;
    /** utm_sourceパラメータ */
    private static final String UTM_SOURCE = "utm_source";

    /**
     * サービスを終了させる
     * @param context コンテキスト
     */
    public static void forceStop(Context context)
    {
        Intent intent;
        ServiceConnection serviceConnection;

        //接続して即切断することで、ReferrerServiceのonBindが呼ばれ、Serviceだけが止まる
        intent = new Intent(context, ReferrerService.class);
        // onBind checks this extra and stops the service only when it equals ACTION_CLOSE.
        intent.putExtra("force_stop", SeedPrivateConstants.ACTION_CLOSE);
        serviceConnection = new ServiceConnection()
        {
            // The callbacks are empty because onBind returns null, so no binder ever reaches this
            // connection.
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
            }

            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, so the intent reaches onBind
        // either way. Unbinding right away releases the connection, which leaves only the stop
        // request behind.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.unbindService(serviceConnection);
    }

    //リファラ送信中フラグ
    private int referrerCounter;
    //LTV送信中フラグ
    private int ltvCounter;
    /** サービスの自動終了スレッド */
    private Thread selfStopThread;

    /**
     * リファラ情報をintentから取得する
     * 取得できない場合は過去の履歴からも参照する
     * @param intent Intent
     * @return リファラ情報
     */
    private String[] getReferrerDataFromIntent(Intent intent)
    {
        String pkgName;
        String referrer;
        String date;

        // The returned array is ordered {referrer, date, pkgName}, the same order as the
        // parameters of saveReferrer.
        pkgName = intent.getStringExtra("pkg_name");
        date = intent.getStringExtra("date");
        referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            // A null referrer becomes "" so the contains check below cannot throw; an empty
            // referrer then always falls through to the market history lookup.
            referrer = "";
        }
        //referrerにutm_sourceが含まれない場合はマーケットの履歴からデータを取得してみる
        if (!referrer.contains(UTM_SOURCE)){
        	// Element 0 of the history result is the referrer and element 1 is the date, and each
        	// replaces the intent value only when it is non-null. For example, intent referrer
        	// "abc" with history {"utm_source=x", null} gives referrer "utm_source=x" and keeps
        	// the date from the intent.
        	String[] referrerAndDate = SeedUtils.getReferrerFromMarketHistory(this);
        	if (referrerAndDate[0] != null){
        		referrer = referrerAndDate[0];
        	}
        	if (referrerAndDate[1] != null){
        		date = referrerAndDate[1];
        	}
        }
        return new String[]{referrer, date, pkgName};
    }

    /**
     * サービスの自動停止スレッドを終了させる
     */
    private synchronized void killSelfStopThread()
    {
        if (selfStopThread == null)
        {
            return;
        }
        // The interrupt makes the countdown catch InterruptedException and set exec to false.
        // Clearing the field also makes its identity check fail, so the replaced countdown cannot
        // stop the service.
        selfStopThread.interrupt();
        selfStopThread = null;
    }

    /**
     * APP起動処理を実行する
     * @param intent Intent
     */
    private void onAppBooted(Intent intent)
    {
        String[] referrerData;

        //App起動時に毎回 Referrer を保存してみる
        //ただし、保存されているレコードが存在してない場合のみ
        String pkgName = intent.getStringExtra("pkg_name");
        //DB取得処理
        SeedDbHelper helper = new SeedDbHelper(this);
        // A referrer row is written only once per package; later boots skip saving and go straight
        // to sending.
        boolean referrerExists = helper.checkReferrerExists(pkgName);
        helper.close();
        if (!referrerExists){
            referrerData = getReferrerDataFromIntent(intent);
            // Unlike onAppInstalled, boot saves only when a date is known, whether it came from
            // the intent or from market history.
            if (referrerData[1] != null)
            {
                saveReferrer(referrerData[0], referrerData[1], referrerData[2]);
            }
        }

        //未送信データの送信処理
        sendReferrer(intent);
    }

    /**
     * インストール処理を実行する
     * @param intent Intent
     */
    private void onAppInstalled(Intent intent)
    {
        String[] referrerData;

        //保存されているレコードが存在してない場合のみ Referrer を保存する
        String pkgName = intent.getStringExtra("pkg_name");
        //DB取得処理
        SeedDbHelper helper = new SeedDbHelper(this);
        boolean referrerExists = helper.checkReferrerExists(pkgName);
        helper.close();
        if (!referrerExists){
            referrerData = getReferrerDataFromIntent(intent);
    		// Here the row is saved even if the date is null.
    		saveReferrer(referrerData[0], referrerData[1], referrerData[2]);
        }
    }

    /**
     * 課金送信の処理を実行する
     * @param intent Intent
     */
    private void onSendLtvCalled(Intent intent)
    {
        //Referrerを前のレコードから引き継ぐ
        String pkgName = intent.getStringExtra("pkg_name");
        SeedDbHelper helper = new SeedDbHelper(this);
        // If the package has no sent referrer, the LTV row is saved with an empty referrer.
        SeedReferrer referrerData = helper.getSentReferrer(pkgName);
        helper.close();
        //LTVテーブルへREFERRER引き継いで保存
        String referrer = "";
        if (referrerData != null)
        {
        	referrer = referrerData.getReferrer();
        }
        saveLtv(referrer, pkgName, intent.getStringExtra("date"),
        		intent.getStringExtra("ltv_type"), intent.getStringExtra("cancel_flg"),
        		intent.getStringExtra("amount"), intent.getStringExtra("currency"));
        //未送信データの送信処理
        sendReferrer(intent);
    }

    /**
     * LTV送信完了後の処理を行う
     * @param intent Intent
     */
    private void onSendLtvCompleted(Intent intent)
    {
        // Marking the row sent and then calling sendLtv picks up the next unsent LTV row, so one
        // completion drives the next send.
        setLtvSent(intent.getStringExtra("_id"));
        sendLtv(intent);
    }

    /**
     * LTV送信失敗後の処理を行う
     * @param intent Intent
     */
    private void onSendLtvFailed(Intent intent)
    {
        // A failed row is only flagged; nothing retries here, and the row waits for a later
        // sendLtv or sendReferrer call.
        setLtvUnsend(intent.getStringExtra("_id"));
    }

    /**
     * Referrer送信完了の処理を行う
     * @param intent Intent
     */
    private void onSendReferrerCompleted(Intent intent)
    {
        setReferrerSent(intent.getStringExtra("_id"));
        sendReferrer(intent);
    }

    /**
     * Referrer送信失敗の処理を行う
     * @param intent Intent
     */
    private void onSendReferrerFailed(Intent intent)
    {
        // As with LTV failures, the referrer row is only flagged and is not resent from this
        // handler.
        setReferrerUnsend(intent.getStringExtra("_id"));
    }

    /**
     * Ltvテーブルへデータを挿入する
     * @param referrerData 前回送信時有効データ
     * @param pkgName パッケージ名
     * @param date 日付
     * @param ltvType LTV種別
     * @param cancelFlg キャンセルフラグ
     * @param amount 金額
     * @param currency 通貨
     * @return true:保存成功、false:保存失敗
     */
    private boolean saveLtv(String referrerData, String pkgName, String date,
    		String ltvType, String cancelFlg, String amount, String currency)
    {
        boolean result;

        // SecurityException, IllegalArgumentException and any other Throwable are all logged and
        // turned into false. String.valueOf keeps a null message from breaking the log call.
        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.insertLtv(SeedLtv.getDbData(this, referrerData, pkgName, date,ltvType, cancelFlg, amount, currency));
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * referrerテーブルへデータを挿入する
     * @param referrer リファラ
     * @param date 日付
     * @param pkgName パッケージ名
     * @return true:保存成功、false:保存失敗
     */
    private boolean saveReferrer(String referrer, String date, String pkgName)
    {
        boolean result;

        // Same failure handling as saveLtv: any throw is logged and the method returns false.
        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.insertReferrer(SeedReferrer.getDbData(this, referrer, pkgName, date));
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * ltv送信処理を行う
     * データがない場合は何もせず終了
     * @param intent Intent
     */
    private void sendLtv(Intent intent)
    {
        String pkgName;
        SeedLtv ltvData;
        SeedReferrer referrerData;

        //多重起動抑止
        if (ltvCounter != 0)
        {
            return;
        }
        // Past the guard the counter is always 1, so the following equality check always passes;
        // the counter is back at 0 when the method returns.
        ltvCounter++;

        //REFERRER送信済みテーブルへデータが存在した場合はLtvテーブルにkeywordを保存
        pkgName = intent.getStringExtra("pkg_name");

        SeedDbHelper helper = new SeedDbHelper(this);
        referrerData = helper.getSentReferrer(pkgName);
        helper.close();

        // The package's sent referrer is passed to setLtvKeyword before the unsent LTV row is
        // fetched, so that update always comes before the fetch.
        if (referrerData!=null){
        	helper = new SeedDbHelper(this);
        	helper.setLtvKeyword(pkgName, referrerData.getReferrer());
        	helper.close();
        }

        if (ltvCounter == 1)
        {
            //DBからunsendデータ取得
            helper = new SeedDbHelper(this);
            // Only one unsent row is fetched per call. The LTV completed action, handled by
            // onSendLtvCompleted, calls sendLtv again, which fetches the next row.
            ltvData = helper.getUnsendLtv(pkgName);
            helper.close();
            if (ltvData != null)
            {
                //非同期実行
                new LtvSender(this, ltvData).start();
            }
        }
        ltvCounter--;
    }

    /**
     * 送信処理を行う
     * データがない場合は何もせず終了
     * @param intent Intent
     */
    private void sendReferrer(Intent intent)
    {
        SeedReferrer data;

        //多重起動抑止
        if (referrerCounter != 0)
        {
            return;
        }
        referrerCounter++;

        if (referrerCounter == 1)
        {
            //未送信のデータを取得
            SeedDbHelper helper = new SeedDbHelper(this);
            // Example: right after install, the saved referrer is unsent, so a ReferrerSender
            // starts and LTV waits. After the referrer completed action, this call finds nothing
            // unsent and a sent row present, and moves on to sendLtv.
            data = helper.getUnsendReferrer(intent.getStringExtra("pkg_name"));
            helper.close();
            if (data != null)
            {
                //非同期実行
                new ReferrerSender(this, data).start();
            }
            //送信データがない。かつ、送信済みデータが存在した場合はLTV処理へ
            else{
            	helper = new SeedDbHelper(this);
            	// LTV sending depends on a sent referrer existing; without one, LTV rows stay
            	// queued.
            	boolean sentReferrerExists = helper.checkSentReferrerExists(intent.getStringExtra("pkg_name"));
            	helper.close();
                if (sentReferrerExists)
                {
                    sendLtv(intent);
                }
            }
        }
        referrerCounter--;
    }

    /**
     * 一定時間後にサービスを自動終了するスレッドを開始する
     */
    private synchronized void setAutoStop()
    {
        // Any earlier countdown is cancelled first, so only the newest one can stop the service.
        killSelfStopThread();
        this.selfStopThread = new Thread()
        {
            public void run()
            {
                int sec;
                boolean exec;

                sec = 0;
                exec = true;
                // Sixty one-second sleeps make the timeout; each new start resets it to a full 60
                // seconds.
                while (sec < SERVICE_TIMEOUT_SEC)
                {
                    try
                    {
                        sleep(1000);
                        sec++;
                    } catch (InterruptedException e)
                    {
                        // An interrupt means this countdown was cancelled or replaced, so the
                        // service is not stopped.
                        exec = false;
                        break;
                    } catch (Throwable e)
                    {
                        Log.w(getClass().getCanonicalName(), e.getClass().getSimpleName() + ":" + e.getMessage());
                        // Any other error ends the wait early with exec still true, so the service
                        // stops before the 60 seconds are up.
                        break;
                    }
                }
                // This locks the same monitor as the synchronized setAutoStop and
                // killSelfStopThread, so the identity check cannot interleave with a replacement.
                synchronized (ReferrerService.this)
                {
                    // A countdown that a newer one has replaced leaves the service running.
                    if (exec && selfStopThread == this)
                    {
                        // stopReferrerService interrupts and clears this same thread through
                        // killSelfStopThread; the reentrant lock allows that, and run simply ends.
                        stopReferrerService();
                    }
                }
            }
        };
        selfStopThread.start();
    }

    /**
     * Ltv送信済みフラグをセットする
     * @param id id
     * @return true:成功、false:失敗
     */
    private boolean setLtvSent(String id)
    {
        boolean result;

        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.setLtvSent(id);
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * LTV未送信を示すフラグを立てる
     * @param id ID
     * @return true:成功、false:失敗
     */
    private boolean setLtvUnsend(String id)
    {
        boolean result;

        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.setLtvUnsend(id);
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * referrer送信済みフラグをセットする
     * @param id ID
     * @return true:成功、false:失敗
     */
    private boolean setReferrerSent(String id)
    {
        boolean result;

        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.setReferrerSent(id);
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * Referrer未送信を示すフラグを立てる
     * @param id ID
     * @return true:成功、false:失敗
     */
    private boolean setReferrerUnsend(String id)
    {
        boolean result;

        try
        {
            SeedDbHelper helper = new SeedDbHelper(this);
            result = helper.setReferrerUnsend(id);
            helper.close();
        } catch (SecurityException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (IllegalArgumentException e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        } catch (Throwable e)
        {
            Log.i(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * サービスの終了に関する処理を行う
     */
    private void stopReferrerService()
    {
        // The countdown is cancelled first so a pending one cannot call stopSelf a second time.
        killSelfStopThread();
        try
        {
            stopSelf();
        } catch (Throwable e)
        {
            Log.w(getClass().getCanonicalName(), e.getClass().getSimpleName() + ":" + e.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    public IBinder onBind(Intent intent)
    {
        // Binds without the force_stop extra, or with any other value, leave the service running.
        String action = intent.getStringExtra("force_stop");
        if (action != null && action.equals(SeedPrivateConstants.ACTION_CLOSE)){
            //サービスの終了
            stopReferrerService();
        }
        // Returning null gives binding clients no interface; forceStop binds only for the side
        // effect above.
        return null;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Service#onCreate()
     */
    public void onCreate()
    {
        super.onCreate();
        // Both flag updates run with a null id before any send starts in this process.
        setReferrerUnsend(null);
        setLtvUnsend(null);
        // The re-entry guards start at zero on every new service instance.
        referrerCounter = 0;
        ltvCounter = 0;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    public void onStart(Intent intent, int startID)
    {
        try
        {
            super.onStart(intent, startID);
            // A null intent cannot be dispatched, so the service stops at once.
            if (intent == null)
            {
                //異常な意図
                stopReferrerService();
            } else
            {
                // The countdown is restarted before dispatch, so the service lives 60 seconds past
                // the last intent it handled.
                setAutoStop();
                String action = intent.getAction();

                // This is the Play Store install-referrer broadcast action; the other actions are
                // private constants.
                if("com.android.vending.INSTALL_REFERRER".equals(action)){
                    //インストール処理
                    onAppInstalled(intent);
                }
                else if(SeedPrivateConstants.ACTION_APP_BOOTED.equals(action)){
                    //アプリ起動時
                    onAppBooted(intent);
                }
                else if(SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED.equals(action)){
                    //Referrer送信完了
                    onSendReferrerCompleted(intent);
                }
                else if(SeedPrivateConstants.ACTION_REFERRER_SEND_FAILED.equals(action)){
                    //Referrer送信失敗
                    onSendReferrerFailed(intent);
                }
                else if(SeedPrivateConstants.ACTION_SEND_LTV_CALLED.equals(action)){
                    //ＬＴＶ送信処理
                    onSendLtvCalled(intent);
                }
                else if (SeedPrivateConstants.ACTION_LTV_SEND_COMPLETED.equals(action)){
                    //ＬＴＶ送信完了
                    onSendLtvCompleted(intent);
                }
                else if (SeedPrivateConstants.ACTION_LTV_SEND_FAILED.equals(action)){
                    //ＬＴＶ送信失敗
                    onSendLtvFailed(intent);
                }
                else{
                    //定義されていない場合、サービス停止
                    stopReferrerService();
                }
            }
        } catch (Throwable e)
        {
            // Any failure in a handler is logged and stops the service, so a bad intent does not
            // keep it alive.
            Log.w(getClass().getCanonicalName(), e.getClass().getSimpleName() + ":" + e.getMessage());
            stopReferrerService();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    public int onStartCommand(Intent intent, int flags, int startID)
    {
        // The base implementation forwards to onStart, which does the actual dispatch.
        super.onStartCommand(intent, flags, startID);

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }
}
