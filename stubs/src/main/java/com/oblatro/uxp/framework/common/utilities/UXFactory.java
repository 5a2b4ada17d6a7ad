/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.common.utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.metadata.IUXServiceData;
import com.oblatro.uxp.framework.api.service.IUXResponseMessage;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.table.IColumnHeader;

/**
 * Makes the host's objects for a plug-in (widgets by their UXP code, events, forms, responses) and does its JSON
 * work with Gson.
 */
public final class UXFactory {

    private static final GsonBuilder GSON_BUILDER = new GsonBuilder();

    private static Gson gson = GSON_BUILDER.create();

    private UXFactory() {
    }

    /**
     * @param type the UXP widget code: 7 grid, 6/8 combo, 2 radio, 19 date, 21 currency, 22 link, 27 shutter
     *            panel, 29 navigation group, 5/13/16/23/28/30 panels, any other a plain widget
     * @return a new widget of that code
     */
    public static IUIControl getUIControl(int type) {
        final UXObjects.UIControl control;
        switch (type) {
        case 7:
            control = new UXObjects.TableControl();
            break;
        case 6:
        case 8:
            control = new UXObjects.ComboControl();
            break;
        case 2:
            control = new UXObjects.RadioControl();
            break;
        case 19:
            control = new UXObjects.DateControl();
            break;
        case 21:
            control = new UXObjects.CurrencyControl();
            break;
        case 22:
            control = new UXObjects.ButtonHREF();
            break;
        case 27:
            control = new UXObjects.ShutterPanel();
            break;
        case 29:
            control = new UXObjects.NavigationGroup();
            break;
        case 5:
        case 13:
        case 16:
        case 23:
        case 28:
        case 30:
            control = new UXObjects.ContentPane();
            break;
        default:
            control = new UXObjects.UIControl();
        }
        control.setType(type);
        return control;
    }

    public static IUIEvent getUIEventInstance() {
        return new UXObjects.UIEvent();
    }

    public static IUXFormMetadata getUXFormMetadataInstance() {
        return new UXObjects.FormMetadata();
    }

    public static IColumnHeader getColumnHeaderInstance() {
        return new UXObjects.ColumnHeader();
    }

    /**
     * @param name "ValidationHandler" (a widget's validations) or "ValidationItemHandler" (one validation)
     * @return a new object of that name
     */
    public static Object getObjectInstance(String name) {
        if ("ValidationHandler".equals(name)) {
            return new UXObjects.Validation();
        }
        if ("ValidationItemHandler".equals(name)) {
            return new UXObjects.ValidationItem();
        }
        throw new UXException("No object named " + name);
    }

    public static IUXServiceData getInitializedUXServiceData() {
        return new UXObjects.ServiceData();
    }

    public static IUXResponseMessage getInitializedUXResponseMessage() {
        return new UXObjects.ResponseMessage();
    }

    public static String getJsonString(Object object) {
        return gson.toJson(object);
    }

    public static String getJsonString(Object object, Type type) {
        return gson.toJson(object, type);
    }

    public static <T> T getObjectFromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** @return the type HashMap&lt;String, String&gt; */
    public static Type getHashMapTypeToken() {
        return new TypeToken<HashMap<String, String>>() {
        }.getType();
    }

    /** @return the type of a grid's rows, ArrayList&lt;HashMap&lt;String, Object&gt;&gt; */
    public static Type getGridTypeToken() {
        return new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
    }

    /**
     * @param locale a locale as "ll-cc" (or "ll_cc")
     * @return "rtl" for a language written right to left, else "ltr"
     */
    public static String getLocaleDirection(String locale) {
        final String language = locale == null ? "" : locale.split("[-_]")[0].toLowerCase();
        return ("ar".equals(language) || "he".equals(language) || "iw".equals(language) || "fa".equals(language)
                || "ur".equals(language)) ? "rtl" : "ltr";
    }

    /** Registers a Gson type adapter (serializer, deserializer or TypeAdapter) for the JSON methods. */
    public static synchronized void registerGsonTypeAdapter(Type type, Object adapter) {
        GSON_BUILDER.registerTypeAdapter(type, adapter);
        gson = GSON_BUILDER.create();
    }
}
