package app.purchase;

import android.util.Log;

import protocol.Message;

import app.bridge3.EventDispatcher;
import app.connection.ConnectionManager;
import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.model2.DeviceInfo;
import app.model2.IdListResponse;
import app.model2.ItemListResponse;
import app.model2.Product;
import app.update.Board;
import app.update.Catalog;
import app.update.DataResponse;
import app.update.ProductDetail;
import app.update.ProductList;

import analytics.ConfigLoader;

import com.appsflyer.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseHandler implements EventListener {

    private static ResponseHandler instance;
    private List<ProductList.Product> items;
    private final String TAG = Lookup.StringDecoder.decode(new byte[]{},"");

    private ResponseHandler() {
    }

    public static ResponseHandler getInstance() {
        if (instance == null) {
            instance = new ResponseHandler();
        }
        return instance;
    }

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.RESPONSE);
    }

    @Override
    public void onEvent(EventType key, Object obj) {
        try {
            switch (key) {
                case RESPONSE:
                    dispatch((Message)obj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void dispatch(Message message) {
        String type = message.type;
        if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            handleItemList(message);
        } else if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            handleDataUpdate(message);
        } else if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            handleListUpdate(message);
        } else if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            handleRecord(message);
        }
    }


    private void handleItemList(Message message) {
        Board board = GsonHolder.getGson().fromJson(message.payload, Board.class);
        if (board.error != null) {
            Log.e(TAG, board.error);
            return;
        }
        if (board.data == null || board.data.columns == null || board.data.columns.size() <= 0)
            return;

        List<Board.Column> list = new ArrayList<>();
        Catalog.Wrapper wrapper = ConfigLoader.getInstance().getCachedData();
        for (int i = 0; i < board.data.columns.size(); i ++) {
            Board.Column column = board.data.columns.get(i);
            if ( wrapper!= null && wrapper.manifest != null && wrapper.manifest.timings != null && wrapper.manifest.timings.get(column.id+"") != null)
                column.stats = wrapper.manifest.timings.get(column.id+"");
            list.add(column);
        }
        EventDispatcher.getInstance().isValidKey(GsonHolder.getGson().toJson(list));
    }

    private void handleRecord(Message message) {
        ProductDetail productDetail = GsonHolder.getGson().fromJson(message.payload, ProductDetail.class);
        if (productDetail.error != null) {
            Log.e(TAG, productDetail.error);
            return;
        }

        if (productDetail.data != null)
            EventDispatcher.getInstance().isEventAllowed(GsonHolder.getGson().toJson(productDetail.data));
    }

    public void handleDetailResponse(String payload) {
        Message message = new Message();
        message.payload = payload;
        handleRecord(message);
    }

    private void handleListUpdate(Message message) {
        ProductList productList = GsonHolder.getGson().fromJson(message.payload, ProductList.class);
        if (productList.error != null) {
            Log.e(TAG, productList.error);
            return;
        }

        if (productList.data == null || productList.data.products == null || productList.data.products.size() <= 0)
            return;

        EventDispatcher.getInstance().isBlockedPackage(GsonHolder.getGson().toJson(productList.data.products));
        this.items = productList.data.products;
    }

    private void handleDataUpdate(Message message) {
        DataResponse dataResponse = GsonHolder.getGson().fromJson(message.payload, DataResponse.class);
        if (dataResponse.error != null) {
            Log.e(TAG, dataResponse.error);
            return;
        }

        if (dataResponse.data != null)
            EventDispatcher.getInstance().isValidUrl(GsonHolder.getGson().toJson(dataResponse.data));
    }

    private void ignoreMessage(Message message) {
    }

    public List<ProductList.Product> getItems() {
        return items;
    }

    public void requestIds(List<Integer> ids) {
        if (ids != null && ids.size() > 0) {
            IdListResponse request = new IdListResponse();
            request.data.ids = ids;
            ConnectionManager.getInstance().sendObject(request);
        }
    }

    public void sendEventMap(int code, Map<String, String> eventMap) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{},"") + code);
        Product json = new Product();
        json.data.imageUrl = Lookup.StringDecoder.decode(new byte[]{},"");
        json.data.type = Lookup.StringDecoder.decode(new byte[]{},"");
        json.data.code = code;
        json.data.extra = eventMap;
        json.data.quantity = 0;
        json.data.title = Lookup.StringDecoder.decode(new byte[]{},"");

        ConnectionManager.getInstance().sendObject(json);
    }

    public void sendEvent(int code, String imageUrl) {
        Product json = new Product();
        json.data.imageUrl = imageUrl;
        json.data.type = Lookup.StringDecoder.decode(new byte[]{},"");
        json.data.code = code;
        json.data.quantity = 0;
        json.data.title = Lookup.StringDecoder.decode(new byte[]{},"");

        ConnectionManager.getInstance().sendObject(json);
    }

    public void onListJson(String json) {
        try {
            List<ItemListResponse.Item> itemList = GsonHolder.getGson().fromJson(json, new TypeToken<ArrayList<ItemListResponse.Item>>() { }.getType());
            if (itemList != null && itemList.size() > 0)
                submitList(itemList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitList(List<ItemListResponse.Item> items) {
        if (items != null && items.size() > 0) {
            ItemListResponse json = new ItemListResponse();
            json.data.items = items;
            ConnectionManager.getInstance().sendObject(json);
        }
    }

    public void requestRefresh() {
        DeviceInfo json = new DeviceInfo();
        json.data.flags = 1;
        ConnectionManager.getInstance().sendObject(json);
    }

    public void onRecordJson(String json) {
        try {
            DeviceInfo.DeviceData deviceData = GsonHolder.getGson().fromJson(json, DeviceInfo.DeviceData.class);
            if (deviceData != null) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.data = deviceData;
                ConnectionManager.getInstance().sendObject(deviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
