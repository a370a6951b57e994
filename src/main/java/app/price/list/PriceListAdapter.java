/*
 * Shows price categories (StoPriceClassM) and price rows (StoPriceM) as one flat list in a
 * RecyclerView. Expanding a category splices its subcategories, or its own rows, into the shared
 * items list right after it, and collapsing takes them out again. A category with no subcategory
 * list and no earlier request gets a placeholder row and starts LoadPricesTask. That task fetches
 * and parses several JSON arrays off the main thread, then swaps the placeholder for the built
 * rows through the handler. requestType records the fetch state: 0 not requested, 1 running, 2
 * loaded, 3 empty.
 */
package app.price.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;
import app.typeref.TypeToken;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.StoContentM;
import com.pelvito.app.cbc.normal.bean.StoModelM;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListAdapter extends RecyclerView.Adapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds both categories and price rows (placeholders included), and is changed by onExpand,
	 * onCollapse and the task's posted runnable.
	 */
	private ArrayList items;
	private ScrollListener scrollListener;

	/**
	 * The list is kept by reference, not copied, so the caller's list is the one that expand and
	 * collapse change.
	 */
	public PriceListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Placeholder rows are StoPriceM too, so they get type 1 and are drawn as ordinary price rows.
	 */
	@Override
	public int getItemViewType(int position) {
		if(items.get( position ) instanceof StoPriceClassM) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any type other than 0 inflates the price row layout.
		if(viewType != 0) {
			View itemView = inflater.inflate(R.layout.item_price_content, parent, false);
			return new PriceItemViewHolder(context, itemView);
		} else {
			View itemView = inflater.inflate(R.layout.item_price_title, parent, false);
			return new PriceClassViewHolder(context, itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// vip is read at bind time, so a change to vip only reaches rows bound after it.
		int viewType = getItemViewType(position);
		if(viewType != 0) {
			if(viewType == 1) {
				PriceItemViewHolder itemHolder = (PriceItemViewHolder) holder;
				itemHolder.bindPrice((StoPriceM) items.get( position ), position, vip);
			}
		} else {
			PriceClassViewHolder itemHolder = (PriceClassViewHolder) holder;
			itemHolder.bindClass((StoPriceClassM) items.get( position ), position, priceClassListener);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Listener handed to every category holder in onBindViewHolder; it keeps items and the
	 * RecyclerView notifications in step.
	 */
	private ClassExpandListener priceClassListener = new ClassExpandListener() {

		@Override
		public void onExpand(StoPriceClassM priceClass) {
			// indexOf compares with equals, and the position is taken before anything is inserted.
			int index = items.indexOf( priceClass );
			priceClass.setDetails( true );
			ArrayList insertList = new ArrayList();
			// Only a null subcategory list leads to loading rows; a non-null but empty one inserts
			// nothing and starts no request.
			if(priceClass.getSubClassAry() != null) {
				if(priceClass.getSubClassAry().size() > 0) {
					for(StoPriceClassM temp : priceClass.getSubClassAry()) {
						insertList.add(temp);
						// An empty list replaces null so that onCollapse can later addAll it
						// without a check.
						if(temp.getDataAry() == null) {
							temp.setDataAry(new ArrayList());
						}
						// A subcategory's rows come back only if it was left expanded, so nested
						// open state survives collapsing the parent.
						if(temp.isDetails()) {
							insertList.addAll(temp.getDataAry());
						}
					}
				}
			} else {
				if(priceClass.getDataAry() == null) {
					priceClass.setDataAry(new ArrayList());
				}
				if(priceClass.getRequestType() == 0) { // 尚未请求过，插入加载中的占位数据并发起请求
					// The size check stops a second placeholder being added when a retry follows a
					// reset to 0, since the first one is still in dataAry.
					if(priceClass.getDataAry().size() == 0) {
						StoPriceM fakeData = new StoPriceM();
						fakeData.setRequest( true );
						priceClass.getDataAry().add( fakeData );
					}
					// Set before the task starts, so expanding again while it runs inserts the
					// current rows without starting another request.
					priceClass.setRequestType( 1 );
					LoadPricesTask task = new LoadPricesTask();
					task.priceClass = priceClass;
					task.execute();
				}
				insertList.addAll(priceClass.getDataAry());
			}
			// Example: a category at index 3 with two subcategories puts them at 4 and 5 and
			// reports notifyItemRangeInserted(4, 2).
			items.addAll(index + 1, insertList);
			notifyItemRangeInserted(index + 1, insertList.size());
			// True when the inserted block ends the list; e.g. size 6 after inserting 2 rows
			// behind index 3 gives 6 - 2 - 1 = 3, so the listener gets index 3.
			if( index == items.size() - insertList.size() - 1) {
				if(scrollListener != null) {
					scrollListener.onScrollTo(index);
				}
			}
		}

		@Override
		public void onCollapse(StoPriceClassM priceClass) {
			// The index is read before removal, so it is still the category's position.
			int index = items.indexOf( priceClass );
			ArrayList removeList = new ArrayList();
			if(priceClass.getSubClassAry() != null) {
				if(priceClass.getSubClassAry().size() > 0) {
					for(StoPriceClassM temp : priceClass.getSubClassAry()) {
						removeList.add(temp);
						if(temp.getDataAry() == null) {
							temp.setDataAry(new ArrayList());
						}
						if(temp.isDetails()) {
							removeList.addAll(temp.getDataAry());
						}
					}
				}
			} else {
				// dataAry is non-null here once onExpand has run for this category.
				removeList.addAll(priceClass.getDataAry());
			}
			// Cleared before removal; the task's runnable checks isDetails, so a fetch that
			// finishes after collapsing only fills dataAry and leaves items alone.
			priceClass.setDetails( false );
			// The removed entries are taken to be the block right after the category, as onExpand
			// inserted them, which is why the range starts at index + 1.
			items.removeAll(removeList);
			notifyItemRangeRemoved(index + 1, removeList.size());
			if(scrollListener != null) {
				scrollListener.onScrollTo(index);
			}
		}
	};

	/**
	 * priceClass has to be set before execute(); the task reads and updates that category's data
	 * list and requestType.
	 */
	private class LoadPricesTask extends AsyncTask<Void, Void, String> {

		public StoPriceClassM priceClass;

		/**
		 * Returns "true" once a non-empty response is received, whether or not it held prices; no
		 * network, an empty response or any exception leaves "".
		 */
		@Override
		protected String doInBackground(Void... voids) {
			String retStr = "";
			try {
				Thread.sleep( 100 );
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				//1.获取网站数据
				if (NetworkUtils.isNetworkAvailable( context ) == true) {
					String method = "SelectPriceList_Area";
					String[] keys = {"count", "productid", "updatetype","updatemarktype","productid_big","isjgf", "vipid", "pass"};
					// Categories 6 and 1 send productid "0" and the current product id as
					// productid_big. Any other id sends its own id and an empty productid_big.
					// Example: id 4 gives productid "4", updatemarktype "0", isjgf "0".
					Object[] values = {"0", (priceClass.getId() == 6 || priceClass.getId() == 1) ? "0" : priceClass.getId()+"", "0",(priceClass.getId() == 6)?"6":"0" ,
							(priceClass.getId() == 6 || priceClass.getId() == 1) ? AppSettings.getInstance(context.getApplicationContext()).currentProductId : "",(priceClass.getId() == 6) ? "2":( priceClass.getId()==1)?"1":"0",
							AppSettings.getInstance(context.getApplicationContext()).getUserInfo("vipId"), "YOUR_API_PASS"
					};
					String jsonStr = ApiClient.request( method, keys, values );
					if (!jsonStr.isEmpty()) {
						ArrayList<StoPriceM> stoAry = new ArrayList<>();
						ArrayList<StoModelM> stoDCDAry = new ArrayList<>();
						ArrayList<StoModelM> stoDJJAry = new ArrayList<>();
						ArrayList<StoModelM> stoMXAry = new ArrayList<>();
						ArrayList<StoContentM> stoMXContentAry = new ArrayList<>();
						// Each array is parsed in its own try, so a missing key leaves only that
						// list empty and the rest still parse.
						try {
							JSONObject jsonObj = new JSONObject( jsonStr );
							JSONArray jsonArr = jsonObj.getJSONArray( "priceparaminfo" );
							for(int i = 0; i < jsonArr.length(); i++) {
								jsonArr.getJSONObject(i);
							}
							stoAry = new com.google.gson.Gson().fromJson(String.valueOf(jsonObj.getJSONArray("priceparaminfo")),
									new TypeToken<ArrayList<StoPriceM>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							stoDCDAry = new com.google.gson.Gson().fromJson(String.valueOf(jsonObj.getJSONArray("pricescd")),
									new TypeToken<ArrayList<StoModelM>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							stoDJJAry = new com.google.gson.Gson().fromJson(String.valueOf(jsonObj.getJSONArray("pricetrade")),
									new TypeToken<ArrayList<StoModelM>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject jsonObj = new JSONObject( jsonStr );
							stoMXAry = new com.google.gson.Gson().fromJson(String.valueOf(jsonObj.getJSONArray("pricexinghao")),
									new TypeToken<ArrayList<StoModelM>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							stoMXContentAry = new com.google.gson.Gson().fromJson(String.valueOf(jsonObj.getJSONArray("pricevaluelist")),
									new TypeToken<ArrayList<StoContentM>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 組合明細資料
						if(stoAry.size() > 0) {
							ArrayList tempPrices = new ArrayList();
							for (StoPriceM price : stoAry) {
								// A product id that is not an integer throws here; the outer catch
								// leaves retStr empty and onPostExecute resets the category to 0.
								price.setProId(Integer.parseInt(AppSettings.getInstance(context.getApplicationContext()).currentProductId ));
								price.setVip( vip );
								// 1.獲取詳情-機型
								ArrayList<String> dcdAry = new ArrayList<String>();
								ArrayList<String> mxAry = new ArrayList<String>();
								for (StoModelM dcdInfo : stoDCDAry) {
									if (dcdInfo.getId() == price.getId() && !dcdAry.contains(dcdInfo.getTypename())) {
										dcdAry.add(dcdInfo.getTypename());
									}
								}
								for (StoModelM djjInfo : stoDJJAry) {
									if (djjInfo.getId() == price.getId() && !dcdAry.contains(djjInfo.getTypename())) {
										dcdAry.add(djjInfo.getTypename());
									}
								}
								for (StoModelM tempAry : stoMXAry) {
									if (tempAry.getId() == price.getId() && !mxAry.contains(tempAry.getTypename())) {
										mxAry.add(tempAry.getTypename());
									}
								}
								// 2.獲取詳情-明細
								for (StoContentM mxInfo : stoMXContentAry) {
									if (mxInfo.getId() == price.getId()) {
										price.setStoContentM(mxInfo);
									}
								}

								// 3.過濾不顯示的
								if (price.getStoContentM() == null) {
									continue;
								}
								// 4.返回修改後的明細
								else {
									// 4.1.獲取标题
									String indexStr = price.getIndexstring();
									if (indexStr == null)
										indexStr = "";
									for (String mx : mxAry) {
										if (indexStr.length() == 0)
											indexStr = mx;
										else
											indexStr += ";" + mx;
									}
									if (indexStr == null)
										indexStr = "";
									for (String dcd : dcdAry) {
										if (indexStr.length() == 0)
											indexStr = dcd;
										else
											indexStr += "/" + dcd;
									}
									// Example: qname " X " with dcdAry [C, D] gives title "X(D)".
									price.setDetailsNameStr(price.getQname().trim());
									if(dcdAry.size()>0) {
										price.setDetailsTitleStr(price.getQname().trim() + "(" + dcdAry.get(dcdAry.size() - 1) + ")");//只保存一个机型
									}else {
										price.setDetailsTitleStr(price.getDetailsNameStr());
									}
									String temptitle="";
									if (indexStr != null) {
										if (indexStr.length() > 0) {
											// sub tags are shielded, other angle brackets are
											// escaped, and then the sub tags are restored. For
											// example, "a<sub>2</sub><b" becomes
											// "(a<sub>2</sub>&lt;b)".
											indexStr = indexStr.replace("<span>","").replace("</span>","");
											temptitle = "(" + indexStr
													.replace("<sub>", "?-?")
													.replace("</sub>", "?~?")
													.replace("<","&lt;")
													.replace(">", "&gt;")
													.replace("?-?", "<sub>")
													.replace("?~?", "</sub>") + ")";
										}
									}
									String temp = price.getQname().trim();
									temp = temp.replace("<span>","").replace("</span>","");
									// Example: qname "Q<span>1</span>" with indexStr "A;B/C" gives
									// "Q1(A;B/C)". An empty indexStr gives just "Q1".
									price.setQnameAttr(temp + temptitle);
									// 4.2.獲取价格範圍
									String lowPrice = price.getStoContentM().getPrice_min();
									String highPrice = price.getStoContentM().getPrice_max();
									NumberFormat formater = NumberFormat.getInstance();
									formater.setGroupingUsed(false);
									if (lowPrice != null) {
										if(!lowPrice.equals("*") && AppSettings.getInstance(context).isNumeric(lowPrice)) {
											double temp1 = Double.parseDouble(lowPrice);
											lowPrice = formater.format(temp1);
										}
									} else {
										lowPrice = "";
									}

									if (highPrice != null)  {
										if (!highPrice.equals("*") && AppSettings.getInstance(context).isNumeric(highPrice)) {
											double temp2 = Double.parseDouble(highPrice);
											highPrice = formater.format(temp2);
										}
									} else {
										highPrice = "";
									}

									String priceText = lowPrice + "-" + highPrice;
									price.getStoContentM().setPriceStr(priceText);
									tempPrices.add(price);
								}
							}

							// The shown list is changed, and told, on the main thread that reads it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(priceClass.isDetails()) { // 已展开时先移除加载中的占位数据
										// While expanded, the first entry of dataAry is the
										// placeholder onExpand inserted, since the list was empty
										// then.
										int priceIndex = items.indexOf(priceClass.getDataAry().get(0));
										items.remove(priceIndex);
										Bundle bundle = new Bundle();
										bundle.putString("type", "1"); // 移除数据
										bundle.putString("index", items.indexOf(priceClass) + 1 +"");
										Message msg = Message.obtain();
										msg.setData( bundle );
										// Called directly, not sent, so each notification runs at
										// once, in order with the list change just made.
										handler.handleMessage( msg );
									}
									// Collapsed or not, dataAry now holds the loaded rows, so a
									// later expand inserts them without a new request.
									priceClass.getDataAry().clear();
									priceClass.getDataAry().addAll(tempPrices);
									if(priceClass.isDetails()) {
										// The index is looked up again because removing the
										// placeholder did not move the category but may have moved
										// rows after it.
										items.addAll(items.indexOf(priceClass) + 1,tempPrices);
										Bundle bundle = new Bundle();
										bundle.putString("type", "2"); //插入数据
										bundle.putString("index", items.indexOf(priceClass) + 1 +"");
										bundle.putString("number", priceClass.getDataAry().size() + "");
										Message msg = Message.obtain();
										msg.setData( bundle );
										handler.handleMessage( msg );
									}
								}
							});

							// Runs on the background thread right after posting, possibly before
							// the runnable has run.
							priceClass.setRequestType( 2 ); // 标记只请求一次
						} else {
							((StoPriceM)priceClass.getDataAry().get(0)).setRequest( false ); // 显示没有数据
							priceClass.setRequestType( 3 );
							Bundle bundle = new Bundle();
							bundle.putString("type", "3"); //是否有数据
							bundle.putString("index", items.indexOf(priceClass) + 1 +"");
							bundle.putString("number", "");
							Message msg = Message.obtain();
							msg.setData( bundle );
							// Sent through the handler's queue from the background thread, so
							// notifyItemChanged runs on the handler's thread at category index +
							// 1.
							handler.sendMessage( msg );
						}
						// Both the loaded and the empty outcome count as done, so onPostExecute
						// keeps 2 or 3.
						retStr = "true";
					}
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			return retStr;
		}

		@Override
		protected void onPostExecute(String res) {
			// Runs on the main thread; the reset lets the next expand retry, reusing the
			// placeholder already in dataAry.
			if(!res.equals("true")) { // 请求未完成则重置为0次请求
				priceClass.setRequestType( 0 );
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter. The bundle's "type" picks removal (1), range insert with "number" (2) or change
	 * (3) at "index".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int type = Integer.parseInt( bundle.getString( "type" ) );
			int index = Integer.parseInt( bundle.getString( "index" ) );
			if( type == 1) {
				notifyItemRemoved( index );
			} else if ( type == 2) {
				int number = Integer.parseInt( bundle.getString( "number" ) );
				notifyItemRangeInserted( index, number );
			} else if( type == 3) {
				notifyItemChanged( index );
			}
		}
	};

	/**
	 * Gets the category's index after every collapse, and after an expand whose rows end the list.
	 */
	public interface ScrollListener {
		void onScrollTo(int index);
	}

	/**
	 * Passed to every price row on bind and copied into each loaded price, so it should be set
	 * before categories are expanded.
	 */
	public boolean vip;

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}


}
