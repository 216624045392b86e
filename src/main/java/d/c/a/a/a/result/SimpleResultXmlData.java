/*
 * Keeps a watch face's selection result as an XML DOM that maps each setting name to the id of its
 * chosen candidate. A settings asset is parsed once per process into static tables of setting
 * names, candidate ids and default candidates. A result document supplies the current selections;
 * it is read from an override string, or from a file in app storage that is first copied from an
 * asset if it is absent. Callers read selections with getSelectedCandidate or findSelectionIndex,
 * change them with setSelectedCandidate, and then call saveResult, which writes the file and
 * broadcasts a reload. Other instances whose reload receiver is enabled then re-read the file and
 * tell their listeners which names changed.
 */
package d.c.a.a.a.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SemSystemProperties;
import android.util.Xml;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import watchface.util.Logger;
import watchface.clock.app.core.common.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleResultXmlData {

    /**
     * One mapping from a model code prefix plus an exact SKU code to the result asset name held in
     * value. openResultStream uses the first entry in items that matches both codes.
     */
    public static class ModelSkuEntry {
        public String modelCode;
        public String name;
        public String skuCode;
        public String value;

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Prefix match: a modelCode of "DE1" matches the model "DE123".
         */
        public boolean matchesModel(String model) {
            return model.startsWith(this.modelCode);
        }

        /**
         * Exact, case-sensitive comparison of the two-character SKU code.
         */
        public boolean matchesSku(String sku) {
            return this.skuCode.equals(sku);
        }
    }

    /**
     * Receives the names of the settings whose selection changed after a reload.
     */
    public interface ResultChangeListener {
        void onResultChanged(List<String> list);
    }

    /**
     * Static, so it is shared by all instances and filled once by loadSettings. Setting names
     * appear in the order of their Item tags in the settings asset, and findSelectionIndex indexes
     * into this list.
     */
    public static ArrayList<String> settingNames = new ArrayList();

    /**
     * Candidate ids for each setting, in document order, taken from the Selection tags under each
     * Item.
     */
    public static HashMap<String, ArrayList<String>> candidatesBySetting = new HashMap();

    /**
     * For each setting, the candidate whose Selection has default="true". If several are marked,
     * the last one read wins.
     */
    public static HashMap<String, String> defaultCandidates = new HashMap();

    /**
     * Set after a complete settings parse. Later constructions skip parsing even if they pass a
     * different settingsAsset.
     */
    public static boolean loaded = false;
    /**
     * Each construction takes the current value and then increments it, so instance ids count up
     * from 1.
     */
    public static int nextInstanceId = 1;
    /**
     * Integer parsed from the XMLRevisionVersion text. It keeps its previous value if that text is
     * not a number.
     */
    public static int settingsVersion;
    /**
     * Sent by sendReloadBroadcast. Because instance ids count up from 1, this value matches no
     * instance, so every registered receiver reloads.
     */
    public static int DEFAULT_INSTANCE_ID = -2;
    public Context context = null;
    /**
     * Consulted only when the result file is missing. While it is null, openResultStream copies
     * defaultAsset unchanged.
     */
    public List<ModelSkuEntry> items = null;

    public BroadcastReceiver reloadReceiver = null;
    public ArrayList<ResultChangeListener> listeners = new ArrayList();
    /**
     * Names that notifyChanges adds to every notification, on top of the ones it detects.
     */
    public ArrayList<String> changedNames = new ArrayList();
    /**
     * Carried in reload broadcasts so that an instance's own receiver skips the broadcast sent by
     * its own saveResult.
     */
    public int instanceId = -1;

    public String settingsAsset = null;
    public String defaultAsset = null;
    /**
     * Set only by the constructor that takes a default asset; the override constructor leaves it
     * null.
     */
    public String resultFilePath = null;

    /**
     * When non-null, the result XML is read from this string instead of from any file.
     */
    public ValueHolder overrideResult = null;

    /**
     * The parsed result DOM. setSelectedCandidate edits it and saveResult serializes it.
     */
    public Document document = null;
    /**
     * Item names in parse order; a repeated name appears once for each occurrence.
     */
    public ArrayList<String> itemNames = new ArrayList();
    public HashMap<String, String> selections = new HashMap();
    /**
     * Lets setSelectedCandidate change the id attribute on the existing DOM node directly.
     */
    public HashMap<String, Element> selectionElements = new HashMap();
    /**
     * The Result element under the document root; setSelectedCandidate appends new Item elements
     * here.
     */
    public Element resultElement = null;

    /**
     * The result file sits in the app's files directory under the same name as defaultAsset, so
     * "result.xml" becomes the files directory plus "/result.xml". Settings load right away, but
     * the result does not: loadResult must run before any selections exist.
     */
    public SimpleResultXmlData(Context context, String settingsAsset, String defaultAsset) {
        this.instanceId = nextId();
        this.context = context;
        this.settingsAsset = settingsAsset;
        this.defaultAsset = defaultAsset;
        this.resultFilePath = this.context.getFilesDir() + File.separator + defaultAsset;
        loadSettings();
    }

    /**
     * No result file path is set, so results come only from overrideResult.
     */
    public SimpleResultXmlData(Context context, String settingsAsset, ValueHolder overrideResult) {
        this.instanceId = nextId();
        this.context = context;
        this.settingsAsset = settingsAsset;
        this.overrideResult = overrideResult;
        loadSettings();
    }

    /**
     * Duplicate registrations are ignored, so each listener gets one call per notification.
     */
    public void addListener(ResultChangeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }
    public void removeListener(ResultChangeListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }
    public final int nextId() {
        return nextInstanceId++;
    }
    /**
     * Returns the index of a setting's selected candidate within its candidate list. The setting
     * is chosen by its position in settingNames. If the selection is missing or is not a known
     * candidate, the index of the default candidate is returned instead, and -1 if that also
     * fails. Example: candidates [a, b, c], selection "x" and default "b" give 1. A location
     * outside settingNames throws from get.
     */
    public int findSelectionIndex(int location) {
        String setting = settingNames.get(location);

        String selectedCandidate = getSelectedCandidate(setting);
        ArrayList<String> candidates = candidatesBySetting.get(setting);
        int i;
        if (candidates != null) {
            for (i = 0; i < candidates.size(); i++) {
                if (candidates.get(i).equals(selectedCandidate)) {
                    return i;
                }
            }
            Logger.d("SimpleResultXmlData", "candidate for selection[" + setting + "(" + Integer.toString(location) + ")] not found!!");
        } else {
            Logger.d("SimpleResultXmlData", "selection[" + setting + "(" + Integer.toString(location) + ")] not found!!");
        }
        // Reached only when the selected id matched no candidate.
        String defaultCandidate = defaultCandidates.get(setting);
        if (candidates != null) {
            for (i = 0; i < candidates.size(); i++) {
                if (candidates.get(i).equals(defaultCandidate)) {
                    Logger.e("SimpleResultXmlData", "get default candidate[" + defaultCandidate + "] for selection[" + setting + "]");
                    return i;
                }
            }
        }
        return -1;
    }

    public String getSelectedCandidate(String setting) {
        return this.selections.get(setting);
    }

    /**
     * try-with-resources closes the stream after parsing. A null stream is not closed; it is
     * handed to parseResult, whose catch keeps the earlier state.
     */
    public void loadResult() {
        try (InputStream stream = openResultStream()) {
            parseResult(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op hook, run after parseItems on each successful parse.
     */
    public void onDocumentLoaded(Document document) {
    }

    /**
     * No-op hook, run for each Item element. selection is null when the Item has no Selection
     * child.
     */
    public void onItemParsed(String name, Element item, Element selection) {
    }

    /**
     * Visits only the direct children of the Result element, so nested Items are skipped. An Item
     * without a Selection is logged and left out of the maps. With a repeated name, the maps keep
     * the later Selection.
     */
    public final void parseItems(Element element) {
        Node child = element.getFirstChild();
        while (child != null) {
            if ((child instanceof Element) && child.getNodeName().equals("Item")) {
                Element item = (Element) child;
                String name = item.getAttribute("name");
                // Only the first Selection child counts.
                Element selection = findChild(item, "Selection");
                if (selection != null) {
                    String selectionId = selection.getAttribute("id");
                    Logger.d("SimpleResultXmlData", "itemName:" + name + " selectionId:" + selectionId);
                    this.itemNames.add(name);
                    this.selections.put(name, selectionId);
                    this.selectionElements.put(name, selection);
                } else {
                    Logger.e("SimpleResultXmlData", "itemName:" + name + " doesn't have child Selection!!");
                }
                onItemParsed(name, item, selection);
            }
            child = child.getNextSibling();
        }
    }

    /**
     * The maps are cleared only after the new document has parsed and has a Result element. A
     * failed parse therefore leaves the previous selections and DOM in place.
     */
    public final void parseResult(InputStream stream) {
        try {
            Logger.d("SimpleResultXmlData", "start loading result.xml");
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = db.parse(stream);
            // A missing Result element throws here, so the old state stays; the catch logs it.
            this.resultElement = Objects.requireNonNull(findChild(document.getDocumentElement(), "Result"));
            this.document = document;
            // Cleared here because parseItems only adds entries.
            this.itemNames.clear();
            this.selections.clear();
            this.selectionElements.clear();
            parseItems(this.resultElement);
            onDocumentLoaded(this.document);
            Logger.d("SimpleResultXmlData", "finished loading result.xml");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a pull-parser state machine: 0 outside, 1 inside XMLRevisionVersion (its text becomes
     * settingsVersion), 2 inside Settings, 3 inside an Item collecting Selection ids. A candidate
     * list is stored only when its Item closes. Tags that arrive in an unexpected state are
     * ignored. loaded is set only after the whole document is read, so a parse that throws leaves
     * it false and the next construction tries again.
     */
    public final void loadSettings() {
        try {
            if (!loaded) {
                InputStream is;
                XmlPullParser parser;
                Logger.d("SimpleResultXmlData", "start loading settings.xml");
                is = this.context.getAssets().open(this.settingsAsset);
                parser = Xml.newPullParser();
                parser.setInput(is, null);
                int eventType = parser.getEventType();
                String itemName = null;
                ArrayList candidates = null;
                int state = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("XMLRevisionVersion")) {
                                state = 1;
                                break;
                            } else if (!name.equals("Settings")) {
                                // An Item counts only directly inside Settings. A second Item
                                // start seen in state 3 is ignored.
                                if (state == 2 && name.equals("Item")) {
                                    itemName = parser.getAttributeValue(null, "name");
                                    settingNames.add(itemName);
                                    candidates = new ArrayList();
                                    state = 3;
                                    break;
                                } else if (state == 3 && name.equals("Selection")) {
                                    String id = parser.getAttributeValue(null, "id");
                                    candidates.add(id);
                                    String isDefault = parser.getAttributeValue(null, "default");
                                    // Only the exact text "true" marks a default.
                                    if (isDefault != null && isDefault.equals("true")) {
                                        defaultCandidates.put(itemName, id);
                                        break;
                                    }
                                    break;
                                }
                            } else {
                                state = 2;
                                break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String endTagName = parser.getName();
                            // Example: Item "hands" with Selections "h1" and "h2" stores hands ->
                            // [h1, h2] here and returns to state 2.
                            if (state == 3 && endTagName.equals("Item")) {
                                candidatesBySetting.put(itemName, candidates);
                                Logger.d("SimpleResultXmlData", "loaded item:" + itemName + " [" + candidates.size() + "] candidates");
                                candidates = null;
                                state = 2;
                                break;
                            } else if ((state == 2 && endTagName.equals("Settings")) || (state == 1 && endTagName.equals("XMLRevisionVersion"))) {
                                state = 0;
                                break;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            // Only text inside XMLRevisionVersion is used. Integer.parseInt
                            // rejects surrounding whitespace, so padded text is logged and
                            // settingsVersion stays unchanged.
                            if (state == 1) {
                                String text = parser.getText();
                                try {
                                    settingsVersion = Integer.parseInt(text);
                                    Logger.d("SimpleResultXmlData", "settingsXmlVersion:" + settingsVersion);
                                    break;
                                } catch (NumberFormatException e) {
                                    Logger.e("SimpleResultXmlData", "wrong versionText:" + text);
                                    break;
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                is.close();
                Logger.d("SimpleResultXmlData", "finished loading settings.xml");
                loaded = true;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls each listener in registration order on the caller's thread, passing all of them the
     * same list.
     */
    public final void notifyListeners(ArrayList<String> changedNames) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ResultChangeListener) it.next()).onResultChanged(changedNames);
        }
    }

    /**
     * Returns a stream that the caller closes, or null when the result file cannot be opened. With
     * an override, the stream holds the string's bytes in the platform default charset. Otherwise
     * a missing result file is first filled from an asset: the one named by the first
     * ModelSkuEntry matching the product code's model and SKU, or defaultAsset.
     */
    public final InputStream openResultStream() {
        InputStream is = null;
        Logger.d("SimpleResultXmlData", "prepare loading result.xml");
        if (this.overrideResult != null) {
            is = new ByteArrayInputStream(this.overrideResult.getValue().getBytes());
        } else {
            if (!new File(this.resultFilePath).exists()) {
                String assetName = this.defaultAsset;
                try {
                    if (this.items != null) {
                        String productCode;
                        String model = null;
                        String sku = null;
                        Logger.d("SimpleResultXmlData", "check defaultResultXmlForSKU!!");
                        productCode = SemSystemProperties.get("ril.product_code");
                        if (productCode == null || productCode.isEmpty()) {
                            Logger.d("SimpleResultXmlData", "failed to get product code!!");
                        } else {
                            // model code is characters 3..7, SKU code is characters 8..9
                            try {
                                // Example: "ABCDE12345" gives model "DE123" and SKU "45". A code
                                // shorter than 10 characters throws and is logged, which leaves
                                // sku null, so defaultAsset is used.
                                model = productCode.substring(3, 8);
                                sku = productCode.substring(8, 10);
                            } catch (StringIndexOutOfBoundsException e) {
                                Logger.e("SimpleResultXmlData", "failed to get the Model & SKU code!!");
                            }
                            // Falls back to defaultAsset when either code is missing or no entry
                            // matches.
                            if (model != null && sku != null && !(model.isEmpty() || sku.isEmpty())) {
                                Logger.d("SimpleResultXmlData", "Model and SKU confirmed!!");
                                for (int i = 0; i < this.items.size(); i++) {
                                    ModelSkuEntry item = this.items.get(i);
                                    if (item.matchesModel(model) && item.matchesSku(sku)) {
                                        Logger.d("SimpleResultXmlData", "name[" + item.getName() + "] is selected for this Model & SKU!!");
                                        assetName = item.getValue();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The copy happens only while the file is absent. Later calls read the
                    // existing file as it is and do not choose the asset again.
                    InputStream as = this.context.getAssets().open(assetName);
                    FileOutputStream fos = new FileOutputStream(this.resultFilePath);
                    StreamUtils.copy(as, fos);
                    fos.flush();
                    fos.close();
                    as.close();
                } catch (Exception e) {
                    Logger.e("SimpleResultXmlData", "Failed to open " + assetName + " in the asset!!");
                    e.printStackTrace();
                }
            }
            // A failure here is only logged, so the caller receives null.
            try {
                is = new FileInputStream(this.resultFilePath);
            } catch (Exception e) {
                Logger.d("SimpleResultXmlData", e.toString());
            }
        }
        return is;
    }

    /**
     * Reloads the result and compares the selections with a snapshot taken beforehand. A key
     * counts as changed if its value differs or it vanished, and also if it is new. Entries of the
     * changedNames field are then appended without duplicates. Example: old {a=1, b=2} and new
     * {a=1, b=3, c=4} give [b, c]. Listeners are called only when the list is non-empty.
     */
    public void notifyChanges() {
        Logger.d("SimpleResultXmlData", "reload!!");
        // The copy must be taken before loadResult, which clears and refills this same map.
        HashMap<String, String> oldSelection = (HashMap) this.selections.clone();
        loadResult();
        ArrayList<String> changedNames = new ArrayList();
        for (Map.Entry<String, String> entry : oldSelection.entrySet()) {
            String key = entry.getKey();
            String oldValue = entry.getValue();
            String newValue = this.selections.get(key);
            Logger.d("SimpleResultXmlData", "key:" + key + " old:" + oldValue + " new:" + newValue);
            if (!oldValue.equals(newValue)) {
                Logger.d("SimpleResultXmlData", " changed key:" + key);
                changedNames.add(key);
            }
        }
        for (String key : this.selections.keySet()) {
            if (!oldSelection.containsKey(key)) {
                Logger.d("SimpleResultXmlData", "new key:" + key);
                changedNames.add(key);
            }
        }
        for (String name : this.changedNames) {
            if (!changedNames.contains(name)) {
                changedNames.add(name);
            }
        }
        if (!changedNames.isEmpty()) {
            notifyListeners(changedNames);
        }
    }

    /**
     * Serializes the whole DOM over the result file, then broadcasts a local reload that carries
     * this instanceId. Other instances reload and this one ignores it. Any exception is logged,
     * and then no broadcast is sent.
     */
    public void saveResult() {
        try {
            DOMSource source = new DOMSource(this.document);
            StreamResult result = new StreamResult(new File(this.resultFilePath));
            TransformerFactory.newInstance().newTransformer().transform(source, result);
            Intent i = new Intent("com.samsung.android.watch.watchface.RELOAD");
            i.putExtra("instanceId", this.instanceId);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
        } catch (Exception e) {
            Logger.d("SimpleResultXmlData", e.toString());
            e.printStackTrace();
        }
    }

    public void setOverrideResult(ValueHolder overrideResult) {
        this.overrideResult = overrideResult;
    }

    /**
     * Returns true only when the stored selection changed; a null or unchanged candidate returns
     * false. It updates both the map and the DOM; an item with no element yet gets a new Item with
     * a Selection child under Result. Nothing reaches disk until saveResult. If no document is
     * loaded, only the map changes, yet true is still returned.
     */
    public boolean setSelectedCandidate(String selection, String candidate) {
        Logger.d("SimpleResultXmlData", "setSelectedCandidate() selection:" + selection + " candidate:" + candidate);
        if (candidate == null) {
            Logger.e("SimpleResultXmlData", "candidate is null!!");
            return false;
        } else if (candidate.equals(getSelectedCandidate(selection))) {
            return false;
        } else {
            this.selections.put(selection, candidate);
            Element selectionElement = this.selectionElements.get(selection);
            if (selectionElement != null) {
                selectionElement.setAttribute("id", candidate);
            } else if (this.resultElement != null) {
                Element itemElement = this.document.createElement("Item");
                itemElement.setAttribute("name", selection);
                this.resultElement.appendChild(itemElement);
                Element selectionElem = this.document.createElement("Selection");
                selectionElem.setAttribute("id", candidate);
                itemElement.appendChild(selectionElem);
                this.selectionElements.put(selection, selectionElem);
                Logger.d("SimpleResultXmlData", "added new Item/Selection element");
            }
            return true;
        }
    }

    /**
     * Returns the first direct child element with exactly this tag name. A null parent or no match
     * gives null.
     */
    public static Element findChild(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ((child instanceof Element) && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Makes every instance with a registered receiver reload, because DEFAULT_INSTANCE_ID equals
     * no instance id.
     */
    public static void sendReloadBroadcast(Context context) {
        Intent intent = new Intent("com.samsung.android.watch.watchface.RELOAD");
        intent.putExtra("instanceId", DEFAULT_INSTANCE_ID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this process arrive. Enabling
     * twice, or disabling while already off, does nothing.
     */
    public void setReloadReceiver(boolean enabled) {
        if (enabled) {
            if (this.reloadReceiver == null) {
                this.reloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("com.samsung.android.watch.watchface.RELOAD".equals(intent.getAction())) {
                            int id = intent.getIntExtra("instanceId", -1);
                            Logger.d("SimpleResultXmlData", "id:" + id + " mId:" + SimpleResultXmlData.this.instanceId);
                            // -1 means the extra was absent. The instance's own id is skipped
                            // because it already holds the state it just saved.
                            if (id != -1 && id != SimpleResultXmlData.this.instanceId) {
                                SimpleResultXmlData.this.notifyChanges();
                            }
                        }
                    }
                };
                LocalBroadcastManager.getInstance(this.context).registerReceiver(this.reloadReceiver, new IntentFilter("com.samsung.android.watch.watchface.RELOAD"));
                return;
            }
            return;
        } else if (this.reloadReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.reloadReceiver);
            this.reloadReceiver = null;
            return;
        } else {
            return;
        }
    }
}
