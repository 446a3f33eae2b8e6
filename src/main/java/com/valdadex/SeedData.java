/*
 * Holds one referrer-style record as a ContentValues map keyed by column name, for subclasses to
 * use as database rows and as HTTP request data. The constructor writes a default into every
 * column, the accessors read and write single keys, and isDefault compares every column with its
 * default. getSendData turns the request columns into a URL-encoded query string. The send state
 * is a string flag where "0" means unsent, "1" sent and "2" sending.
 */
package com.valdadex;

import android.content.ContentValues;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Referrerデータ操作クラス
 */
abstract class SeedData implements SeedPrivateConstants
{
    //データの初期値
    private static final String DEFAULT_COUNTRY = "";
    private static final String DEFAULT_DATE = "";
    /**
     * The defaults are strings, even the numeric-looking ones, because every column is stored and
     * compared as a string.
     */
    private static final String DEFAULT_ID = "0";
    private static final String DEFAULT_INCH = "0";
    private static final String DEFAULT_LANGUAGE = "";
    private static final String DEFAULT_PKG_NAME = "";
    private static final String DEFAULT_REFERRER = "";
    private static final String DEFAULT_REG_DATE = "";
    private static final String DEFAULT_SENT_FLG = "0";
    private static final String DEFAULT_UA = "";

    /**
     * Referrerエンコードされたデータをデコードする
     * @param referrer 引数
     * @return 戻り値
     */
    static String getDecodedReferrer(String referrer)
    {
        String decodeData = "";
        try
        {
            // On any failure, such as a malformed percent escape or a null input, the method
            // returns "" rather than throwing.
            decodeData = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
        } catch (Throwable e)
        {
        }
        return decodeData;
    }


    /**
     * Keys are the database column names, so this map can be passed straight to SeedDbHelper. It
     * is protected so subclasses can put in their own columns.
     */
    protected ContentValues values;

    /**
     * デフォルトコンストラクタ（インスタンス生成時に呼ばれる）
     */
    SeedData()
    {
        // Every column gets a default here, so each getter has a value to return and isDefault can
        // compare all ten columns.
        this.values = new ContentValues();
        setId(DEFAULT_ID);
        setReferrer(DEFAULT_REFERRER);
        setDate(DEFAULT_DATE);
        setPkgName(DEFAULT_PKG_NAME);
        setInch(DEFAULT_INCH);
        setUa(DEFAULT_UA);
        setCountry(DEFAULT_COUNTRY);
        setLanguage(DEFAULT_LANGUAGE);
        setSentFlg(DEFAULT_SENT_FLG);
        setRegDate(DEFAULT_REG_DATE);
    }

    /**
     * 国コードを取得する
     * @return 戻り値
     */
    String getCountry()
    {
        return values.getAsString("country");
    }

    /**
     * インストール日を取得する
     * @return 戻り値
     */
    String getDate()
    {
        return values.getAsString("date");
    }

    /**
     * DB保存IDを取得する
     * @return 戻り値
     */
    String getId()
    {
        return values.getAsString("_id");
    }

    /**
     * インチを取得する
     * @return 戻り値
     */
    String getInch()
    {
        return values.getAsString("inch");
    }

    /**
     * 言語を取得する
     * @return 戻り値
     */
    String getLanguage()
    {
        return values.getAsString("language");
    }

    /**
     * パッケージ名（アプリケーションを識別）を取得する
     * @return 戻り値
     */
    String getPkgName()
    {
        return values.getAsString("pkg_name");
    }

    /**
     * リファラを取得する
     * @return 戻り値
     */
    String getReferrer()
    {
        return values.getAsString("referrer");
    }

    /**
     * Referrerパラメータ保存日を取得する
     * @return 戻り値
     */
    String getRegDate()
    {
        return values.getAsString("reg_date");
    }

    /**
     * httpリクエストデータを取得する
     * @return 戻り値
     * @throws UnsupportedEncodingException
     */
    String getSendData() throws UnsupportedEncodingException
    {
        StringBuilder builder;
        String data;
        String[] referrers;
        String[] split;

        builder = new StringBuilder("");
        boolean isFirst = true;
        // These columns go into the request in this order; _id, sent_flg and reg_date are never
        // sent.
        String[] sendCols = {"referrer", "date", "pkg_name", "inch", "ua", "country", "language"};
        for (String col : sendCols)
        {
            data = values.getAsString(col);
            if (col.equals("referrer"))
            {
                // An empty referrer adds nothing, and the date becomes the first pair with no
                // leading '&'.
                if (!"".equals(data))
                {
                    // The stored referrer is already a query string, so it is split into pairs.
                    // Each key is appended raw and only the value is URL-encoded.
                    referrers = data.split("&");
                    for (int index = 0;index < referrers.length;index++)
                    {
                        if (isFirst)
                        {
                            isFirst = false;
                        } else
                        {
                            builder.append("&");
                        }
                        // The limit of 2 keeps any later '=' inside the value. Example:
                        // "utm_source=a b&x" becomes "utm_source=a+b&x=", because "x" has no value
                        // part and gets a bare '='.
                        split = referrers[index].split("=", 2);
                        if (split.length > 0)
                        {
                            builder.append(split[0]);
                            builder.append("=");
                            if (split.length > 1)
                            {
                                builder.append(URLEncoder.encode(split[1], "UTF-8"));
                            }
                        }
                    }
                }
            } else
            {
                if (isFirst)
                {
                    isFirst = false;
                } else
                {
                    builder.append("&");
                }
                builder.append(col);
                builder.append("=");
                // URLEncoder turns spaces into '+'; the UnsupportedEncodingException in the
                // signature comes from these encode calls.
                builder.append(URLEncoder.encode(data, "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * データの送信状態を取得する
     * @return 戻り値
     */
    String getSentFlg()
    {
        return values.getAsString("sent_flg");
    }

    /**
     * UserAgentを取得する
     * @return 戻り値
     */
    String getUa()
    {
        return values.getAsString("ua");
    }

    /**
     * データが初期値か否かを取得する
     * @return true:初期値である(データが存在しない)、false:初期値ではない(データが存在する)
     */
    boolean isDefault()
    {
        // Comparing constant.equals(value) means a null column yields false rather than throwing.
        // Any one column that differs from its default makes the record non-default.
        if (!DEFAULT_ID.equals(getId()))
        {
            return false;
        }
        if (!DEFAULT_REFERRER.equals(getReferrer()))
        {
            return false;
        }
        if (!DEFAULT_DATE.equals(getDate()))
        {
            return false;
        }
        if (!DEFAULT_PKG_NAME.equals(getPkgName()))
        {
            return false;
        }
        if (!DEFAULT_INCH.equals(getInch()))
        {
            return false;
        }
        if (!DEFAULT_UA.equals(getUa()))
        {
            return false;
        }
        if (!DEFAULT_COUNTRY.equals(getCountry()))
        {
            return false;
        }
        if (!DEFAULT_LANGUAGE.equals(getLanguage()))
        {
            return false;
        }
        if (!DEFAULT_SENT_FLG.equals(getSentFlg()))
        {
            return false;
        }
        if (!DEFAULT_REG_DATE.equals(getRegDate()))
        {
            return false;
        }
        return true;
    }

    /**
     * 送信中か否か
     * @return 戻り値
     */
    boolean isSending()
    {
        // Any flag other than "0", "1" or "2" makes isSending, isSent and isUnsend all false.
        if ("2".equals(getSentFlg()))
        {
            return true;
        }
        return false;
    }

    /**
     * 送信済みか否かを取得する
     * @return true:送信済み、false:未送信である
     */
    boolean isSent()
    {
        if ("1".equals(getSentFlg()))
        {
            return true;
        }
        return false;
    }

    /**
     * 未送信か否か
     * @return 戻り値
     */
    boolean isUnsend()
    {
        if ("0".equals(getSentFlg()))
        {
            return true;
        }
        return false;
    }

    /**
     * 国コードを設定する
     * @param country 国コード
     */
    void setCountry(String country)
    {
        values.put("country", country);
    }

    /**
     * インストール日を設定する
     * @param date 日付
     */
    void setDate(String date)
    {
        values.put("date", date);
    }

    /**
     * DB保存IDを設定する
     * @param id ID
     */
    void setId(String id)
    {
        // ContentValues.put replaces an existing key, so each setter overwrites the value set
        // earlier, including the constructor's default.
        values.put("_id", id);
    }

    /**
     * インチを設定する
     * @param inch インチ
     */
    void setInch(String inch)
    {
        values.put("inch", inch);
    }

    /**
     * 言語を設定する
     * @param language  言語
     */
    void setLanguage(String language)
    {
        values.put("language", language);
    }

    /**
     * パッケージ名（アプリケーションを識別）を設定する
     * @param pckName パッケージ名
     */
    void setPkgName(String pckName)
    {
        values.put("pkg_name", pckName);
    }

    /**
     * リファラを設定する
     * @param referrer リファラ
     */
    void setReferrer(String referrer)
    {
        values.put("referrer", referrer);
    }

    /**
     * Referrerパラメータ保存日を設定する
     * @param regDate 日付
     */
    void setRegDate(String regDate)
    {
        values.put("reg_date", regDate);
    }

    /**
     * データの送信状態を設定する
     * @param sentFlg 送信状態
     */
    void setSentFlg(String sentFlg)
    {
        values.put("sent_flg", sentFlg);
    }

    /**
     * UserAgentを設定する
     * @param ua ユーザーエージェント
     */
    void setUa(String ua)
    {
        values.put("ua", ua);
    }

}
