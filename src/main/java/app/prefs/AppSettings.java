/*
 * Holds app-wide settings and shared screen state in one lazily created instance, and reads and
 * writes the SharedPreferences files "userInfo", "appUtil", "phoneInfo" and "cbcuser". Metal
 * categories come from stored JSON, or a built-in tree, through getMetalTree. initClassLists turns
 * that tree into three separately parsed category lists and gives each subclass its tab menus from
 * the stored "metalType" JSON. getExchangeIds and getExchangeName prefer stored server JSON and
 * fall back to built-in tables keyed by subclass short name or numeric code. getInstance must run
 * before the static initClassLists, which reads the static instance.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.ApiClient;

import com.pelvito.app.cbc.normal.bean.ClassM;
import com.pelvito.app.cbc.normal.bean.FOClassM;
import com.pelvito.app.cbc.normal.bean.MetalM;
import com.pelvito.app.cbc.normal.bean.MetalSubTypeM;
import com.pelvito.app.cbc.normal.bean.MetalTypeM;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.normal.bean.PriceTypeM;

import com.google.gson.Gson;
import app.typeref.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {
    /**
     * Context from the first getInstance call. Every preference file below is opened through it,
     * so later callers' contexts are never stored.
     */
    private Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AppSettings instance;

    public String emptyString = "";

    //提示框类型
    public String tooltipType;
    /**
     * Set by TooltipTask for any tooltip type other than "3", just before it broadcasts "vipTip".
     * Receivers of that broadcast read the text from here.
     */
    public String tooltipTitle;
    public String tooltipContent;

    public Activity activity;
    public int count;
    public boolean pendingFlag;
    public boolean refreshFlag;
    public ArrayList<ClassM> classList;
    public boolean optionFlag;
    public boolean switchFlag;
    public boolean statusFlag;
    public boolean modeFlag;
    // 为 true 时不显示期货价格和机构价格
    public boolean hideFutures;
    public String valueText;
    public String extraText;
    public String noteText;
    public ArrayList<Integer> idList;

    /**
     * Rebuilt by initClassLists from one tree, but each list gets its own ClassM objects, so
     * selecting or editing entries in one list leaves the other two untouched. saveMarketClass,
     * saveNewsClass and savePriceClass persist such lists as comma-joined ids.
     */
    public ArrayList<ClassM> marketClasses = new ArrayList<>();
    public ArrayList<ClassM> newsClasses = new ArrayList<>();
    public ArrayList<ClassM> priceClasses = new ArrayList<>();

    public PriceDetailM priceDetail;

    // The service's address and the base of its web pages; runs and tests point it at the stand-in.
    public static String serverBase = "https://service.example";
    // PKCS#8 private key (base64) of the fields the service encrypts; runs and tests set it.
    public static String rsaPrivateKey = "YOUR_BASE64_PRIVATE_KEY";

    /**
     * Computed on each call, so a change to serverBase takes effect on the next request without
     * rebuilding anything.
     */
    public static String serviceUrl() {
        return serverBase + "/app/app.asmx";
    }

    // Screen guards and values handed between screens.
    public boolean loginExpired, loginShowing, loginPending, registerPageOpen, serviceDialogShowing, subPageOpen,
            updateFlag, updateIgnored;
    public boolean bidPageOpen, busy, clickLock, detailOpening, inBackground, isDetailOpen, isLoading, itemClickLocked,
            listItemClicked, newsDetailsOpen, pageOpening, priceActivityOpen, priceDetailOpening, searchDetailOpening,
            startFlag;
    public int pendingTab, pendingFeatureId, pendingViewId;
    public String currentProductId, productId, marketClassId, newsClassId;

    /**
     * Builds the market, news and price category lists from getMetalTree, then gives every
     * subclass a menu of tab types in priceTypeAry. The menus come from the stored "metalType"
     * JSON when present, otherwise from defaults. Each PriceTypeM carries a type id for requests,
     * a label and an index that the screens use.
     */
    public static void initClassLists() {
        // Reads the static instance, so getInstance must have been called first; otherwise this
        // throws a NullPointerException.
        JSONArray array = instance.getMetalTree();

        instance.marketClasses = new ArrayList<>();
        instance.newsClasses = new ArrayList<>();
        instance.priceClasses = new ArrayList<>();

        // The same JSON object is parsed three times on purpose, giving three separate ClassM
        // trees of identical shape. Index i and, below, sub-index j therefore point to the same
        // category in all three lists.
        try {
            for (int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                Type objType = new TypeToken<ClassM>() {}.getType();
                ClassM classM = new Gson().fromJson(object.toString(), objType);
                instance.marketClasses.add(classM);
                Type objType2 = new TypeToken<ClassM>() {}.getType();
                ClassM classM2 = new Gson().fromJson(object.toString(), objType2);
                instance.newsClasses.add(classM2);
                Type objType3 = new TypeToken<ClassM>() {}.getType();
                ClassM classM3 = new Gson().fromJson(object.toString(), objType3);
                instance.priceClasses.add(classM3);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Template of the five price menu entries, with fixed indexes 0 to 4. The price lists
        // below reuse these same objects rather than copies, so changing a PriceTypeM in one
        // subclass's menu changes it in every menu that holds it.
        String priceTypeString = "[{\"name\":\"现货价格\", \"index\":0}, {\"name\":\"企业报价\", \"index\":1}, {\"name\":\"招标价格\", \"index\":2}, {\"name\":\"期货价格\", \"index\":3}, {\"name\":\"机构价格\", \"index\":4}]";
        Type priceTypeType = new TypeToken<ArrayList<PriceTypeM>>() {}.getType();
        ArrayList<PriceTypeM> priceTypeAry = new Gson().fromJson(priceTypeString, priceTypeType);

        // Taken from marketClasses alone; the news and price lists have the same length because
        // they were parsed from the same array.
        int count = instance.marketClasses.size();
        // Stored "metalType" JSON drives the menus here. An empty value takes the else branch,
        // where every subclass gets only default entries.
        if (!instance.getAppUtil("metalType").equals("")) {
            Type objType = new TypeToken<ArrayList<MetalTypeM>>() {}.getType();
            ArrayList<MetalTypeM> objAry = new Gson().fromJson(instance.getAppUtil("metalType"), objType);
            // Each metalType entry is matched against every subclass of every group. A subclass
            // with no matching entry keeps whatever priceTypeAry Gson parsed for it. An entry
            // whose metalid matches no subclass changes nothing.
            for (MetalTypeM metalTypeM : objAry) {
                for (int i = 0; i < count; i++) {
                    ClassM classS = instance.marketClasses.get(i);
                    ClassM classS2 = instance.newsClasses.get(i);
                    ClassM classS3 = instance.priceClasses.get(i);

                    int count2 = classS.getSubClass().size();
                    for (int j = 0; j < count2; j++) {
                        ClassM classM = classS.getSubClass().get(j);

                        // metalid is a string and is parsed as an int here, so a non-numeric
                        // metalid throws NumberFormatException and stops the whole build.
                        if (Integer.parseInt(metalTypeM.getMetalid()) == classM.getId()) {
                            // Analysis tab menu: one entry per app_analysis_type item, in order.
                            // Each index is the list size before the add, giving 0, 1, 2 and so
                            // on.
                            classM.setPriceTypeAry(new ArrayList<>());
                            for (MetalSubTypeM metalSubTypeM : metalTypeM.getApp_analysis_type()) {
                                PriceTypeM priceTypeM = new PriceTypeM();
                                priceTypeM.setType(metalSubTypeM.getTypeid());
                                priceTypeM.setName(metalSubTypeM.getName());
                                priceTypeM.setIndex(classM.getPriceTypeAry().size());
                                classM.getPriceTypeAry().add(priceTypeM);
                            }

                            // With no analysis types, a single catch-all entry is added with type
                            // "0" and index -2, which sets it apart from the 0-based positions
                            // above.
                            if (classM.getPriceTypeAry().size() == 0) {
                                PriceTypeM priceTypeM = new PriceTypeM();
                                priceTypeM.setType("0");
                                priceTypeM.setName("全部");
                                priceTypeM.setIndex(-2);
                                classM.getPriceTypeAry().add(priceTypeM);
                            }

                            // Same j in the news tree reaches the same subclass, because all three
                            // trees have the same shape.
                            ClassM classM2 = classS2.getSubClass().get(j);
                            classM2.setPriceTypeAry(new ArrayList<>());
                            for (MetalSubTypeM metalSubTypeM : metalTypeM.getApp_news_type()) {
                                PriceTypeM priceTypeM = new PriceTypeM();
                                priceTypeM.setType(metalSubTypeM.getTypeid());
                                priceTypeM.setName(metalSubTypeM.getName());
                                priceTypeM.setIndex(classM2.getPriceTypeAry().size());
                                classM2.getPriceTypeAry().add(priceTypeM);
                            }
                            // News fallback uses index 0, unlike the analysis fallback's -2, so it
                            // sits as an ordinary first tab.
                            if (classM2.getPriceTypeAry().size() == 0) {
                                PriceTypeM priceTypeM = new PriceTypeM();
                                priceTypeM.setType("0");
                                priceTypeM.setName("全部新闻");
                                priceTypeM.setIndex(0);
                                classM2.getPriceTypeAry().add(priceTypeM);
                            }

                            // Price tabs are filtered from the five-entry template by label, and
                            // keep their template indexes. For example, a pricemenulist holding
                            // only the second and fourth labels gives a menu whose entries have
                            // indexes 1 and 3.
                            ClassM classM3 = classS3.getSubClass().get(j);
                            classM3.setPriceTypeAry(new ArrayList<>());
                            if (metalTypeM.getPricemenulist().contains("现货价格")) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(0));
                            }
                            if (metalTypeM.getPricemenulist().contains("企业报价")) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(1));
                            }
                            if (metalTypeM.getPricemenulist().contains("招标价格")) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(2));
                            }
                            // When hideFutures is true, the entries with template indexes 3 and 4
                            // are never added, even if the server lists them.
                            if (metalTypeM.getPricemenulist().contains("期货价格") && !instance.hideFutures) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(3));
                            }
                            if (metalTypeM.getPricemenulist().contains("机构价格") && !instance.hideFutures) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(4));
                            }

                            // Every price menu ends with at least one tab: when nothing matched,
                            // the index-0 template entry is used.
                            if (classM3.getPriceTypeAry().size() == 0) {
                                classM3.getPriceTypeAry().add(priceTypeAry.get(0));
                            }
                        }
                    }
                }
            }
        } else {
            // Without metalType data, each subclass in each list gets exactly one default tab: the
            // catch-all analysis entry (index -2), the catch-all news entry (index 0), and the
            // template entry with index 0 for prices.
            for (int i = 0; i < count; i++) {
                ClassM classS = instance.marketClasses.get(i);
                ClassM classS2 = instance.newsClasses.get(i);
                ClassM classS3 = instance.priceClasses.get(i);

                int count2 = classS.getSubClass().size();
                for (int j = 0; j < count2; j++) {
                    ClassM classM = classS.getSubClass().get(j);
                    classM.setPriceTypeAry(new ArrayList<>());

                    if (classM.getPriceTypeAry().size() == 0) {
                        PriceTypeM priceTypeM = new PriceTypeM();
                        priceTypeM.setType("0");
                        priceTypeM.setName("全部");
                        priceTypeM.setIndex(-2);
                        classM.getPriceTypeAry().add(priceTypeM);
                    }

                    ClassM classM2 = classS2.getSubClass().get(j);
                    classM2.setPriceTypeAry(new ArrayList<>());

                    if (classM2.getPriceTypeAry().size() == 0) {
                        PriceTypeM priceTypeM = new PriceTypeM();
                        priceTypeM.setType("0");
                        priceTypeM.setName("全部新闻");
                        priceTypeM.setIndex(0);
                        classM2.getPriceTypeAry().add(priceTypeM);
                    }

                    ClassM classM3 = classS3.getSubClass().get(j);
                    classM3.setPriceTypeAry(new ArrayList<>());
                    if (classM3.getPriceTypeAry().size() == 0) {
                        classM3.getPriceTypeAry().add(priceTypeAry.get(0));
                    }
                }
            }
        }
    }

    @SneakyThrows
    public static String decryptRsa(String cipherText){
        String text = "";
        try {
            String base64PrivateKey = rsaPrivateKey;

            // rsaPrivateKey must hold base64 of a PKCS#8 key. Bad base64 throws
            // IllegalArgumentException from Base64.decode, which is not one of the mapped cases
            // below.
            byte[] buffer = Base64.decode(base64PrivateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey privateKey2 = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            // PKCS#1 v1.5 padding in ECB mode. The whole decoded ciphertext goes to a single
            // doFinal, so it must be exactly one RSA block as long as the key's modulus.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey2);
            text = new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "utf-8");
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
        return text;
    }

    /**
     * Finds a subclass by integer id in getMetalTree's output and returns its "str" field. It
     * returns "" when no entry matches, which makes getExchangeIds fall through to its own ""
     * result.
     */
    private String getSubClassName(int id){
        JSONArray array = getMetalTree();

        ArrayList<String> arrayListF = new ArrayList<>();

        for (int i = 0; i < array.length(); i++){
            try {
                JSONObject obj = array.getJSONObject(i);
                JSONArray subClass = obj.getJSONArray("subClass");

                for (int j = 0; j < subClass.length(); j++){
                    JSONObject obj2 = subClass.getJSONObject(j);

                    int idF = obj2.getInt("ID");
                    if (idF == id){
                        return obj2.getString("str");
                    }
                }
            } catch (JSONException ignored) {}
        }
        return "";
    }

    /**
     * Encodes a bitmap as PNG bytes. If recycle is true, the bitmap is recycled after encoding and
     * must not be drawn or read again by the caller.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality argument is ignored for PNG, which is lossless. The output size depends only
        // on the image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and toByteArray was already taken, so the
        // result never depends on this call.
        try {
            baos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from each creating an instance.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so the only way to get an instance is getInstance, which keeps one shared object
     * and its public flags.
     */
    private AppSettings(Context context) {
        this.context = context;
    }

    /**
     * Stores three phone numbers under fixed keys in "phoneInfo". getPhoneInfo reads them back by
     * key name and returns "" for any key not yet saved.
     */
    public void savePhoneInfo(String phone1, String phone2, String phone3){
        SharedPreferences prefs = context.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("kfPhone", phone1);
        editor.putString("gqPhone", phone2);
        editor.putString("zxPhone", phone3);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this already sees the new values.
        editor.apply();
    }

    public void saveRegisterPhone(String phone){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registerPhone", phone);
        editor.apply();
    }

    /**
     * Writes the whole login record into "userInfo". getUserInfo, getLoginInfo and isVipUser read
     * it. clearVipInfo later blanks five of these keys but keeps phone, pass and vipType.
     */
    public void saveUserInfo(String phone, String pass, String vipId, String userName, String vipDate, String kfPhone, String token, String vipType){
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        editor.putString("pass", pass);
        editor.putString("vipId", vipId);
        editor.putString("userName", userName);
        editor.putString("vipDate", vipDate);
        editor.putString("kfPhone", kfPhone);
        editor.putString("token", token);
        editor.putString("vipType", vipType);
        editor.apply();
    }

    /**
     * Same write as putAppUtilValue with the arguments in the same order. TooltipTask uses it to
     * persist "alertTitle" and "alertContent" for tooltip type "3".
     */
    public void setAlertField(String value, String fieldName){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(fieldName, value);
        editor.apply();
    }

    /**
     * Stores the current Unix time in whole seconds as a long, under a key that getAppCurrentTime
     * reads back.
     */
    public void saveCurrentTime(){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long currentTime = System.currentTimeMillis() / 1000L;
        editor.putLong("appCurrentTimeValue", currentTime);
        editor.apply();
    }

    public void setCurrentVersion(String value){
        putAppUtilValue(value, "currentVersion");
    }

    public void setDownloadVersion(String value){
        putAppUtilValue(value, "downloadVersion");
    }

    /**
     * Persists a category selection as comma-joined ids. For example, classes with ids 477 and
     * 9847 are stored as "477,9847"; an empty list stores "". getMarketClasses reads this back.
     */
    public void saveMarketClass(ArrayList<ClassM> classes){
        ArrayList<String> arrayListF = new ArrayList<>();
        for (ClassM m : classes){
            arrayListF.add(m.getId() + "");
        }
        putAppUtilValue(joinList(arrayListF, ","), "marketClass");
    }

    public void saveNewsClass(ArrayList<ClassM> classes){
        ArrayList<String> arrayListF = new ArrayList<>();
        for (ClassM m : classes){
            arrayListF.add(m.getId() + "");
        }
        putAppUtilValue(joinList(arrayListF, ","), "newsClass");
    }

    public void savePriceClass(ArrayList<ClassM> classes){
        ArrayList<String> arrayListF = new ArrayList<>();
        for (ClassM m : classes){
            arrayListF.add(m.getId() + "");
        }
        putAppUtilValue(joinList(arrayListF, ","), "priceClass");
    }

    /**
     * Stores "1" for true and "" for false. shouldUpdate compares against "1", so any other stored
     * text also reads as false.
     */
    public void setShouldUpdate(boolean shouldUpdate){
        putAppUtilValue(shouldUpdate ? "1" : "", "shouldUpdate");
    }

    public void setUpdateContent(String value){
        putAppUtilValue(value, "updateContent");
    }

    public void setUpdateUrl(String value){
        putAppUtilValue(value, "updateUrl");
    }

    public void setUpdateVersion(String value){
        putAppUtilValue(value, "updateVersion");
    }

    /**
     * Every string setter for the "appUtil" file routes here, so all of them share one key
     * namespace. Reusing a fieldName overwrites the earlier value.
     */
    public void putAppUtilValue(String value, String fieldName){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(fieldName, value);
        editor.apply();
    }

    /**
     * Returns a comma-separated list of exchange codes for metal m_id. isFutures picks the futures
     * list over the institution list, and flag picks the bjjg field over the updatemarktype field.
     * Stored "metalType" data wins. Otherwise built-in tables keyed by the subclass short name
     * apply, and "" is returned when nothing matches.
     */
    public String getExchangeIds(int m_id, boolean isFutures, boolean flag){
        Type objType = new TypeToken<ArrayList<MetalTypeM>>() {}.getType();
        // Gson returns null for an empty stored string, which the next line turns into an empty
        // list, so a missing "metalType" goes straight to the fallback tables.
        ArrayList<MetalTypeM> objAry = new Gson().fromJson(instance.getAppUtil("metalType"), objType);
        if (objAry == null) objAry = new ArrayList<>();

        String exchangeIds = "";
        for (MetalTypeM metalTypeM : objAry){
            // Compared as strings, so "477" matches m_id 477 but "0477" does not.
            if (metalTypeM.getMetalid().equals(m_id+"")) {
                if (isFutures) {
                    if (metalTypeM.getApp_qh_bjjgtype().size() > 0){
                        if (flag) {
                            exchangeIds = metalTypeM.getApp_qh_bjjgtype().get(0).getBjjg();
                        } else {
                            exchangeIds = metalTypeM.getApp_qh_bjjgtype().get(0).getUpdatemarktype();
                        }
                    }
                } else {
                    if (metalTypeM.getApp_jg_bjjgtype().size() > 0){
                        if (flag) {
                            exchangeIds = metalTypeM.getApp_jg_bjjgtype().get(0).getBjjg();
                        } else {
                            exchangeIds = metalTypeM.getApp_jg_bjjgtype().get(0).getUpdatemarktype();
                        }
                    }
                }
                // Stops at the first entry with this metalid even when its chosen list was empty.
                // A later duplicate entry is never consulted, and the fallback below takes over.
                break;
            }
        }

        // Only an empty result uses the built-in tables. A stored value, even one naming unknown
        // codes, is returned as is.
        if (exchangeIds.length() > 0) {
            return exchangeIds;
        } else {
            // The flag-true tables return the numeric codes that getExchangeName resolves. For
            // example, a futures lookup for subclass "cu" returns "4129,4128,4127", and each code
            // is then named through the futures switch there.
            if (flag) {
                String subName = getSubClassName(m_id);

                if (isFutures) {
                    if (subName.equals("pt")) {
                        return "8333,6213";
                    } else if (subName.equals("co")) {
                        return "4127";
                    } else if (subName.equals("si")) {
                        return "7377";
                    } else if (subName.equals("au")) {
                        return "4128,4129,6213,4127";
                    } else if (subName.equals("al")) {
                        return "4129,4127";
                    } else if (subName.equals("mo")) {
                        return "4127";
                    } else if (subName.equals("ni")) {
                        return "4129,4127";
                    } else if (subName.equals("pd")) {
                        return "8333,6213";
                    } else if (subName.equals("pb")) {
                        return "4129,4127";
                    } else if (subName.equals("cu")) {
                        return "4129,4128,4127";
                    } else if (subName.equals("sn")) {
                        return "4129,4127";
                    } else if (subName.equals("zn")) {
                        return "4129,4127";
                    } else if (subName.equals("ag")) {
                        return "4128,4129,6213,4127";
                    } else if (subName.equals("coal")) {
                        return "8782,7377";
                    } else if (subName.equals("iron")) {
                        return "8782";
                    } else if (subName.equals("steel")) {
                        return "4129";
                    }
                } else {
                    if (subName.equals("bi")) {
                        return "8325,8330";
                    } else if (subName.equals("pt")) {
                        return "7942,8325,15166,8329,8328,15188,15189";
                    } else if (subName.equals("te")) {
                        return "8325";
                    } else if (subName.equals("v")) {
                        return "8330";
                    } else if (subName.equals("cd")) {
                        return "8330";
                    } else if (subName.equals("cr")) {
                        return "8330,4131";
                    } else if (subName.equals("co")) {
                        return "10146,8330,4131,4137";
                    } else if (subName.equals("si")) {
                        return "8330,4131";
                    } else if (subName.equals("ga")) {
                        return "8330";
                    } else if (subName.equals("au")) {
                        return "7942,8329,8328,15188,15189";
                    } else if (subName.equals("rh")) {
                        return "4135,8325,8330,15166,8329,15188,15189";
                    } else if (subName.equals("ru")) {
                        return "4135,8330,15166,15188,15189";
                    } else if (subName.equals("al")) {
                        return "4135,14097,4131,4134,6366,4137";
                    } else if (subName.equals("mg")) {
                        return "8330,4131";
                    } else if (subName.equals("mn")) {
                        return "8330,4131";
                    } else if (subName.equals("mo")) {
                        return "8330";
                    } else if (subName.equals("ni")) {
                        return "4135,14097,4131,4134,10146,4137";
                    } else if (subName.equals("pd")) {
                        return "4135,4131,8325,15166,8329,8328,15188,15189";
                    } else if (subName.equals("pb")) {
                        return "4135,14097,4131,4134,4137";
                    } else if (subName.equals("as")) {
                        return "8330";
                    } else if (subName.equals("ti")) {
                        return "8330";
                    } else if (subName.equals("ta")) {
                        return "8330";
                    } else if (subName.equals("sb")) {
                        return "4131,8325,8330";
                    } else if (subName.equals("cu")) {
                        return "4135,14097,4131,4134,6366,4137";
                    } else if (subName.equals("w")) {
                        return "8325,8330";
                    } else if (subName.equals("se")) {
                        return "8330";
                    } else if (subName.equals("ree")) {
                        return "8325";
                    } else if (subName.equals("sn")) {
                        return "4135,4131,4134,4137,10146,8325";
                    } else if (subName.equals("zn")) {
                        return "4135,14097,4131,4134,4137,6366";
                    } else if (subName.equals("ir")) {
                        return "4135,8330,15166,15188,15189";
                    } else if (subName.equals("in")) {
                        return "10146,8325,8330";
                    } else if (subName.equals("ag")) {
                        return "4131,7942,8325,4135,8329,8328,15188,15189";
                    } else if (subName.equals("ge")) {
                        return "8330";
                    } else if (subName.equals("li")) {
                        return "10146";
                    }
                }
            } else {
                // The flag-false tables return a different set of codes from the flag-true ones,
                // so callers must pass the same flag both when building requests and when reading
                // results.
                String subName = getSubClassName(m_id);

                if (isFutures) {
                    if (subName.equals("pt")) {
                        return "1";
                    } else if (subName.equals("co")) {
                        return "12";
                    } else if (subName.equals("si")) {
                        return "1";
                    } else if (subName.equals("au")) {
                        return "1,17";
                    } else if (subName.equals("al")) {
                        return "1,12";
                    } else if (subName.equals("mo")) {
                        return "12";
                    } else if (subName.equals("ni")) {
                        return "1,12";
                    } else if (subName.equals("pd")) {
                        return "1";
                    } else if (subName.equals("pb")) {
                        return "1,12";
                    } else if (subName.equals("cu")) {
                        return "1,12";
                    } else if (subName.equals("sn")) {
                        return "1,12";
                    } else if (subName.equals("zn")) {
                        return "1,12";
                    } else if (subName.equals("ag")) {
                        return "1,17";
                    }
                } else {
                    if (subName.equals("bi")) {
                        return "5,13";
                    } else if (subName.equals("pt")) {
                        return "13,15,16,17,14";
                    } else if (subName.equals("te")) {
                        return "13";
                    } else if (subName.equals("v")) {
                        return "5";
                    } else if (subName.equals("cd")) {
                        return "5";
                    } else if (subName.equals("cr")) {
                        return "5,16";
                    } else if (subName.equals("co")) {
                        return "5,16";
                    } else if (subName.equals("si")) {
                        return "5,16";
                    } else if (subName.equals("ga")) {
                        return "5";
                    } else if (subName.equals("au")) {
                        return "15,17,14,16";
                    } else if (subName.equals("rh")) {
                        return "5,13,14,16";
                    } else if (subName.equals("ru")) {
                        return "5,16";
                    } else if (subName.equals("al")) {
                        return "16";
                    } else if (subName.equals("mg")) {
                        return "5,16";
                    } else if (subName.equals("mn")) {
                        return "5,16";
                    } else if (subName.equals("mo")) {
                        return "5";
                    } else if (subName.equals("ni")) {
                        return "16";
                    } else if (subName.equals("pd")) {
                        return "13,16,17,14";
                    } else if (subName.equals("pb")) {
                        return "16";
                    } else if (subName.equals("as")) {
                        return "5";
                    } else if (subName.equals("ti")) {
                        return "5";
                    } else if (subName.equals("ta")) {
                        return "5";
                    } else if (subName.equals("sb")) {
                        return "5,13,16";
                    } else if (subName.equals("cu")) {
                        return "16";
                    } else if (subName.equals("w")) {
                        return "5,13";
                    } else if (subName.equals("se")) {
                        return "5";
                    } else if (subName.equals("ree")) {
                        return "13";
                    } else if (subName.equals("sn")) {
                        return "16,13";
                    } else if (subName.equals("zn")) {
                        return "16";
                    } else if (subName.equals("ir")) {
                        return "5,16";
                    } else if (subName.equals("in")) {
                        return "5,13,16";
                    } else if (subName.equals("ag")) {
                        return "11,16,15,17,13,14";
                    } else if (subName.equals("ge")) {
                        return "5";
                    }
                }
            }
        }
        // Reached when the subclass short name is empty or appears in none of the tables for the
        // chosen mode.
        return "";
    }

    /**
     * Stores the type on the shared field and starts a new background task. The task reads
     * tooltipType when it runs, so a second call made before the first task reaches its request
     * changes the type that first task sends.
     */
    public void startTooltipFetch(String type){
        tooltipType = type;
        new TooltipTask().execute();
    }

    /**
     * Background fetch of a tooltip for the logged-in user. The result is either persisted through
     * setAlertField or exposed through tooltipTitle and tooltipContent together with a local
     * "vipTip" broadcast. Nothing is delivered back on the main thread.
     */
    private class TooltipTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Waits 100 ms before the request. An interrupt is only logged and does not cancel
                // the fetch.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String name = "Get_Window_Tooltipinfo";
                String[] parametersName = new String[]{"pass", "vipid", "type"};
                // vipid comes from the stored "userInfo" record, so it is "" when no user is
                // logged in, and the service receives it that way.
                Object[] parametersValue = new Object[]{"YOUR_API_PASS", AppSettings.this.getUserInfo("vipId"), tooltipType};

                String result = ApiClient.request(name, parametersName, parametersValue);

                // An empty reply produces no tooltip and no broadcast.
                if (!result.isEmpty()) {
                    // Starts as an empty array, so a reply without "vip_tixing_info", or one that
                    // is not valid JSON, leaves tLength at 0 and no tooltip is shown.
                    JSONArray vip_tixing_info = new JSONArray();
                    try {
                        vip_tixing_info = new JSONObject(result).getJSONArray("vip_tixing_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int tLength = vip_tixing_info.length();

                    String title = "";
                    String content = "";
                    // Only the first element is used. Its "title" and "cont" must both be present,
                    // or getString throws and the outer catch ends the task.
                    if (tLength > 0) {
                        title = vip_tixing_info.getJSONObject(0).getString("title");
                        content = vip_tixing_info.getJSONObject(0).getString("cont");
                    }

                    // A blank title suppresses the tooltip even when content is present.
                    if (title.length() > 0) {
                        // Type "3" is stored for a later screen instead of being shown now, and
                        // the shared tooltip fields stay unchanged.
                        if (tooltipType.equals("3")){
                            setAlertField(title, "alertTitle");
                            setAlertField(content, "alertContent");
                        }else {
                            tooltipTitle = title;
                            tooltipContent = content;

                            // The fields are set before the broadcast is sent, so a receiver
                            // reading tooltipTitle when it gets "vipTip" sees the new text.
                            Intent intent = new Intent("vipTip");
                            LocalBroadcastManager.getInstance(AppSettings.this.context.getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value is unused because onPostExecute does nothing.
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Reformats numeric text through the default-locale NumberFormat without grouping; text that
     * fails the pattern is returned unchanged. For example, "0012.50" becomes "12.5", and
     * "1.23456" becomes "1.235" because the default maximum is three fraction digits. The decimal
     * separator follows the device locale.
     */
    public String formatNumber(String str){
        // Accepts an optional sign followed by any mix of digits and dots. That also matches ""
        // and "1.2.3", for which parseDouble throws NumberFormatException. A lone "-" is excluded
        // explicitly.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        if (pattern.matcher(str).matches() && !str.equals("-")){
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            return nf.format(Double.parseDouble(str));
        }else{
            return str;
        }
    }

    /**
     * Maps "1" through "10" to the matching entry of the ten-entry array, and returns "" for any
     * other integer. Text that is not an integer throws NumberFormatException from parseInt.
     */
    public String toChineseNumeral(String number){
        String[] arrayF = new String[] {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

        if (Integer.parseInt(number) - 1 < 0 || Integer.parseInt(number) - 1 > 9) {
            return "";
        } else {
            return arrayF[Integer.parseInt(number) - 1];
        }
    }

    /**
     * Appends the separator after every item and then trims the last one. For example,
     * ["477","9847"] with "," builds "477,9847," and returns "477,9847".
     */
    public String joinList(ArrayList<String> list, String separator) {
        String result = "";
        for (String item : list){
            result += item + separator;
        }
        // Math.max keeps the cut at 0 for an empty list, so the result is "" rather than an
        // exception.
        result = result.substring(0, Math.max(0, result.length() - separator.length()));

        return result;
    }

    /**
     * Returns a display name for one exchange code. Stored server lists ("fut" for futures, "org"
     * otherwise) are searched when present; otherwise built-in switches are used. An unknown code
     * gives "".
     */
    public String getExchangeName(int exchangeIds, boolean isFutures) {
        String name = "";
        if (isFutures) {
            // When the stored list exists but lacks the code, the result is "", and the built-in
            // switch is not consulted.
            if (!getAppUtil("fut").equals("")) {
                Type objType = new TypeToken<ArrayList<FOClassM>>() {}.getType();
                ArrayList<FOClassM> objAry = new Gson().fromJson(getAppUtil("fut"), objType);
                for (FOClassM foClassM : objAry) {
                    if (foClassM.getId() == exchangeIds) {
                        name = foClassM.getName();
                        break;
                    }
                }
            } else {
                // These codes are the same ones returned by getExchangeIds' flag-true futures
                // table, so each code from that table resolves to a name here.
                switch (exchangeIds) {
                    case 4127:
                        name = "LME";
                        break;
                    case 4128:
                        name = "COMEX";
                        break;
                    case 4129:
                        name = "SHFE";
                        break;
                    case 6213:
                        name = "TOCOM";
                        break;
                    case 7377:
                        name = "郑商所";
                        break;
                    case 8333:
                        name = "NYMEX";
                        break;
                    case 8782:
                        name = "大商所";
                        break;
                }
            }
        } else {
            if (!getAppUtil("org").equals("")) {
                Type objType = new TypeToken<ArrayList<FOClassM>>() {}.getType();
                ArrayList<FOClassM> objAry = new Gson().fromJson(getAppUtil("org"), objType);
                for (FOClassM foClassM : objAry) {
                    if (foClassM.getId() == exchangeIds) {
                        name = foClassM.getName();
                        break;
                    }
                }
            } else {
                // Covers the codes of getExchangeIds' flag-true institution table. Any other code
                // leaves name as "".
                switch (exchangeIds) {
                    case 4131:
                        name = "长江有色";
                        break;
                    case 4134:
                        name = "上海物贸";
                        break;
                    case 4135:
                        name = "上海华通";
                        break;
                    case 4137:
                        name = "广东南储";
                        break;
                    case 6366:
                        name = "南海灵通";
                        break;
                    case 7942:
                        name = "上海金交所";
                        break;
                    case 8325:
                        name = "南方稀贵";
                        break;
                    case 8328:
                        name = "伦敦贵金属";
                        break;
                    case 8329:
                        name = "纽约贵金属现货";
                        break;
                    case 8330:
                        name = "欧洲战略";
                        break;
                    case 10146:
                        name = "无锡盘";
                        break;
                    case 14097:
                        name = "中原有色";
                        break;
                    case 15166:
                        name = "庄信万丰";
                        break;
                    case 15188:
                        name = "贺利氏";
                        break;
                    case 15189:
                        name = "巴斯夫";
                        break;
                }
            }
        }
        return name;
    }

    /**
     * Returns the seconds stored by saveCurrentTime. Before the first save, it returns the current
     * time, so elapsed-time checks see zero.
     */
    public long getAppCurrentTime(){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        return prefs.getLong("appCurrentTimeValue", System.currentTimeMillis() / 1000L);
    }

    public String getCurrentVersion(){
        return getAppUtil("currentVersion");
    }

    public String getDownloadVersion(){
        return getAppUtil("downloadVersion");
    }

    /**
     * Returns phone and password from "userInfo". It falls back to the "cbcuser" file only when
     * the stored phone is empty, and then takes both values from that file.
     */
    public Map<String, Object> getLoginInfo(){
        Map<String, Object> userInfo;
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        String phone = prefs.getString("phone", "");
        String pass = prefs.getString("pass", "");

        if (phone.length() == 0) {
            prefs = context.getSharedPreferences("cbcuser", Context.MODE_PRIVATE);
            phone = prefs.getString("phone", "");
            pass = prefs.getString("pass", "");
        }

        userInfo = new HashMap<>();
        userInfo.put("phone", phone);
        userInfo.put("pass", pass);

        return userInfo;
    }

    /**
     * True only when a non-empty vipId is stored. saveUserInfo sets it, and clearVipInfo blanks
     * it.
     */
    public boolean isVipUser(){
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return !prefs.getString("vipId", "").isEmpty();
    }

    public String getPhoneInfo(String name){
        SharedPreferences prefs = context.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE);

        return prefs.getString(name, "");
    }

    public String getUpdateContent(){
        return getAppUtil("updateContent");
    }

    public String getUpdateUrl(){
        return getAppUtil("updateUrl");
    }

    public String getUpdateVersion(){
        return getAppUtil("updateVersion");
    }

    /**
     * Reads any key of the login record written by saveUserInfo, returning "" for keys never
     * saved.
     */
    public String getUserInfo(String fieldName){
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return prefs.getString(fieldName, "");
    }

    /**
     * Returns "" for an unset key. Callers throughout this class test for "" to choose defaults,
     * so storing "" behaves exactly like never storing the key.
     */
    public String getAppUtil(String fieldName) {
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        return prefs.getString(fieldName, "");
    }

    /**
     * Same read as getAppUtil: same file and same empty default.
     */
    public String getAppUtilValue(String fieldName){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        return prefs.getString(fieldName, "");
    }

    /**
     * Returns false for null or empty text; otherwise the text must fully match the pattern. For
     * example, "12.5" and "-3" pass, while "abc" and "1e5" fail.
     */
    public boolean isNumeric(String str){
        if (str == null || str.length() == 0) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[-\\d+]?[.\\d]*$");
            return pattern.matcher(str).matches();
        }
    }

    /**
     * True only when setShouldUpdate(true) stored "1".
     */
    public boolean shouldUpdate(){
        return getAppUtil("shouldUpdate").equals("1");
    }

    /**
     * Blanks the membership fields in "userInfo" so that isVipUser turns false, while phone, pass
     * and vipType stay for the next login.
     */
    public void clearVipInfo(){
        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vipId", "");
        editor.putString("userName", "");
        editor.putString("vipDate", "");
        editor.putString("kfPhone", "");
        editor.putString("token", "");
        editor.apply();
    }

    /**
     * Returns the stored market selection as ids, first rewriting the stored value without
     * duplicates. For example, "477,477,9847" is saved back as "477,9847" and returned as two ids.
     * With nothing stored, it returns an empty list.
     */
    public ArrayList<String> getMarketClasses(){
        if (getAppUtil("marketClass").length() > 0) {
            String[] strArr = getAppUtil("marketClass").split(",");
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : strArr){
                if (!arrayList.contains(str)){
                    arrayList.add(str);
                }
            }

            putAppUtilValue(joinList(arrayList, ","), "marketClass");
            // Reads back the value just written. apply has already updated the in-memory
            // preferences, so this sees the deduplicated string.
            return new ArrayList<>(Arrays.asList(getAppUtil("marketClass").split(",")));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds the category tree: groups with "name", "id", "isSelect" and a "subClass" list of
     * metals. initClassLists parses these keys into ClassM. Stored server data is used only when
     * both "metal" and "metalType" are present; otherwise, or when the stored data yields no
     * groups, the built-in tree is returned.
     */
    public JSONArray getMetalTree() {
        JSONArray array = new JSONArray();

        if (!getAppUtil("metal").equals("") && !getAppUtil("metalType").equals("")) {
            Type objType = new TypeToken<ArrayList<MetalM>>() {}.getType();
            ArrayList<MetalM> objAry = new Gson().fromJson(getAppUtil("metal"), objType);

            ArrayList<Map<String, Object>> jsonAry = new ArrayList<>();
            for (MetalM metalS : objAry) {
                ArrayList<Map<String, Object>> subClassAry = new ArrayList<>();
                Map<String, Object> params = new HashMap<>();
                // Each metal becomes a leaf with an empty subClass list, so the tree is always
                // exactly two levels deep.
                for (MetalM metalM : metalS.getApp_metal()) {
                    Map<String, Object> subClassM = new HashMap<>();
                    subClassM.put("name", metalM.getMetalname());
                    subClassM.put("subClass", new ArrayList<String>());
                    subClassM.put("id", metalM.getMetalid());
                    subClassM.put("isSelect", false);
                    subClassAry.add(subClassM);
                }
                params.put("name", metalS.getMetaltypename());
                params.put("subClass", subClassAry);
                params.put("id", metalS.getMetaltype());
                params.put("isSelect", false);
                jsonAry.add(params);
            }

            try {
                // The list is turned into text with toString, whose key=value form the org.json
                // tokenizer on Android accepts in place of JSON.
                array = new JSONArray(jsonAry.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Zero groups from stored data fall through to the built-in tree below rather than
            // returning an empty tree.
            if (array.length() > 0) {
                return array;
            }
        }

        // Built-in tree with five groups whose ids are "1" to "5", each holding leaves in the same
        // shape as the stored-data path. A parse failure here is only logged, and an empty array
        // is returned.
        try {
            array = new JSONArray("[{\"id\":\"1\",\"name\":\"\u57fa\u672c\u91d1\u5c5e\",\"subClass\":[{\"subClass\":[], \"isSelect\":false, \"id\":\"477\",\"name\":\"\u94dc\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14981\",\"name\":\"\u94dd\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13429\",\"name\":\"\u94c5\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"9847\",\"name\":\"\u950c\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13923\",\"name\":\"\u954d\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13487\",\"name\":\"\u9521\"}]},{\"id\":\"2\",\"name\":\"\u94c1\u5408\u91d1\",\"subClass\":[{\"subClass\":[], \"isSelect\":false, \"id\":\"10198\",\"name\":\"\u9492\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10099\",\"name\":\"\u949b\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10851\",\"name\":\"\u94ec\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13889\",\"name\":\"\u94bc\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"11111\",\"name\":\"\u94a8\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13685\",\"name\":\"\u9530\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13987\",\"name\":\"\u7845\"}]},{\"id\":\"3\",\"name\":\"\u8d35\u91d1\u5c5e\",\"subClass\":[{\"subClass\":[], \"isSelect\":false, \"id\":\"10643\",\"name\":\"\u91d1\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10763\",\"name\":\"\u94f6\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14027\",\"name\":\"\u94c2\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13813\",\"name\":\"\u94af\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10897\",\"name\":\"\u9507\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10790\",\"name\":\"\u94d1\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13845\",\"name\":\"\u948c\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10429\",\"name\":\"\u94f1\"}]},{\"id\":\"4\",\"name\":\"\u5c0f\u91d1\u5c5e\",\"subClass\":[{\"subClass\":[], \"isSelect\":false, \"id\":\"10114\",\"name\":\"\u94b4\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14086\",\"name\":\"\u9502\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"42344\",\"name\":\"\u77f3\u58a8\u78b3\u7d20\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13835\",\"name\":\"\u94df\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10456\",\"name\":\"\u94cb\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10626\",\"name\":\"\u9517\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"11043\",\"name\":\"\u9553\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"11034\",\"name\":\"\u78b2\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10708\",\"name\":\"\u7852\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10369\",\"name\":\"\u9511\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13955\",\"name\":\"\u94bd\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10477\",\"name\":\"\u94cc\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10884\",\"name\":\"\u94f7\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10891\",\"name\":\"\u94ef\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14083\",\"name\":\"\u9541\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10258\",\"name\":\"\u9506\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14061\",\"name\":\"\u7837\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10470\",\"name\":\"\u6c5e\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"15000\",\"name\":\"\u9549\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10804\",\"name\":\"\u94fc\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14039\",\"name\":\"\u94cd\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10720\",\"name\":\"\u94ca\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13828\",\"name\":\"\u9536\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13853\",\"name\":\"\u94ea\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10136\",\"name\":\"\u787c\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"10819\",\"name\":\"\u78f7\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13731\",\"name\":\"\u94a0\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13759\",\"name\":\"\u94be\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"13976\",\"name\":\"\u9499\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"14159\",\"name\":\"\u94a1\"}]},{\"id\":\"5\",\"name\":\"\u5176\u4ed6\u4ea7\u4e1a\",\"subClass\":[{\"subClass\":[], \"isSelect\":false, \"id\":\"10395\",\"name\":\"\u7a00\u571f\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"44398\",\"name\":\"\u8010\u706b\u6750\u6599\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"44397\",\"name\":\"\u9676\u74f7\u6750\u6599\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"44417\",\"name\":\"\u7c89\u4f53\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"44433\",\"name\":\"\u65e0\u673a\u5316\u5de5\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"46471\",\"name\":\"\u4e0d\u9508\u94a2\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"43117\",\"name\":\"\u5e9f\u65e7\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"5710\",\"name\":\"\u77ff\u4e1a\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"7626\",\"name\":\"\u94c1\u77ff\u77f3\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"77467\",\"name\":\"\u7164\u70ad\"},{\"subClass\":[], \"isSelect\":false, \"id\":\"95512\",\"name\":\"\u94a2\u94c1\"}]}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same deduplicate-and-rewrite behaviour as getMarketClasses, applied to the "newsClass" key
     * written by saveNewsClass.
     */
    public ArrayList<String> getNewsClasses(){
        if (getAppUtil("newsClass").length() > 0) {
            String[] strArr = getAppUtil("newsClass").split(",");
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : strArr){
                if (!arrayList.contains(str)){
                    arrayList.add(str);
                }
            }
            putAppUtilValue(joinList(arrayList, ","), "newsClass");
            return new ArrayList<>(Arrays.asList(getAppUtil("newsClass").split(",")));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same deduplicate-and-rewrite behaviour as getMarketClasses, applied to the "priceClass" key
     * written by savePriceClass.
     */
    public ArrayList<String> getPriceClasses(){
        if (getAppUtil("priceClass").length() > 0) {
            String[] strArr = getAppUtil("priceClass").split(",");
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : strArr){
                if (!arrayList.contains(str)){
                    arrayList.add(str);
                }
            }

            putAppUtilValue(joinList(arrayList, ","), "priceClass");
            return new ArrayList<>(Arrays.asList(getAppUtil("priceClass").split(",")));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Fixed list of filter groups, each with a name, a comma-separated "IDS" string of leaf ids
     * from the built-in tree, and isSelect false. The first entry lists many ids and the others
     * one or two. A parse failure returns an empty array.
     */
    public JSONArray getMetalGroupsJson() {
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray("[{\"name\":\"\u5168\u90e8\", \"IDS\":\"477,14981,13429,9847,13923,13487,11111,13889,10198,10099,10851,13685,13987,10114,14086,14083,13955,10477,10258,10395,42344\", \"isSelect\":false}, {\"name\":\"\u94dc\", \"IDS\":\"477\", \"isSelect\":false}, {\"name\":\"\u94dd\", \"IDS\":\"14981\", \"isSelect\":false}, {\"name\":\"\u94c5\", \"IDS\":\"13429\", \"isSelect\":false}, {\"name\":\"\u950c\", \"IDS\":\"9847\", \"isSelect\":false}, {\"name\":\"\u954d\", \"IDS\":\"13923\", \"isSelect\":false}, {\"name\":\"\u9521\", \"IDS\":\"13487\", \"isSelect\":false}, {\"name\":\"\u94a8\", \"IDS\":\"11111\", \"isSelect\":false}, {\"name\":\"\u94bc\", \"IDS\":\"13889\", \"isSelect\":false}, {\"name\":\"\u9492\", \"IDS\":\"10198\", \"isSelect\":false}, {\"name\":\"\u949b\", \"IDS\":\"10099\", \"isSelect\":false}, {\"name\":\"\u94ec\", \"IDS\":\"10851\", \"isSelect\":false}, {\"name\":\"\u9530\", \"IDS\":\"13685\", \"isSelect\":false}, {\"name\":\"\u7845\", \"IDS\":\"13987\", \"isSelect\":false}, {\"name\":\"\u94b4\u9502\", \"IDS\":\"10114,14086\", \"isSelect\":false}, {\"name\":\"\u9541\", \"IDS\":\"14083\", \"isSelect\":false}, {\"name\":\"\u94bd\u94cc\", \"IDS\":\"13955,10477\", \"isSelect\":false}, {\"name\":\"\u9506\", \"IDS\":\"10258\", \"isSelect\":false}, {\"name\":\"\u7a00\u571f\", \"IDS\":\"10395\", \"isSelect\":false}, {\"name\":\"\u77f3\u58a8\u78b3\u7d20\", \"IDS\":\"42344\", \"isSelect\":false}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns the phone saved by saveRegisterPhone, or "" when none was saved.
     */
    public String getRegisterPhone(){
        SharedPreferences prefs = context.getSharedPreferences("appUtil", Context.MODE_PRIVATE);

        return prefs.getString("registerPhone", "");
    }
}
