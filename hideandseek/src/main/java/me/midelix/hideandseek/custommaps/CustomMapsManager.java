/*
 * Builds map items by name, each tied to a new map view drawn only by a caller-supplied renderer,
 * and keeps them for later lookup. The constructor probes MapMeta once for setMapView, then for
 * setMapId. registerMap uses whichever setter was found, and falls back to the item's durability
 * as the map id when neither exists.
 */
package me.midelix.hideandseek.custommaps;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class CustomMapsManager {
    /**
     * Keyed by map name; registering the same name again replaces its item.
     */
    private final HashMap<String, ItemStack> maps;
    private Method setMapId;
    private Method setMapView;

    public CustomMapsManager(){
        maps = new HashMap<>();

        try {
            this.setMapView = MapMeta.class.getDeclaredMethod("setMapView", MapView.class);
        }catch (NoSuchMethodException | SecurityException e){
            try {
                this.setMapId = MapMeta.class.getDeclaredMethod("setMapId", int.class);
            }catch (NoSuchMethodException | SecurityException e2){}
        }
    }

    public void clear(){
        maps.clear();
    }

    public void registerMap(String mapName, MapRenderer mapRenderer){
        // The view is created in the first loaded world, and its default renderers are removed so
        // only the given one draws.
        MapView mapView = Bukkit.createMap(Bukkit.getWorlds().get(0));
        for (MapRenderer mr : mapView.getRenderers())
            mapView.removeRenderer(mr);
        mapView.addRenderer(mapRenderer);

        ItemStack mapItem = XMaterial.FILLED_MAP.parseItem();
        // With no setter found, the view id is written as the item's durability value.
        if (setMapView == null && setMapId == null) mapItem.setDurability((short) getViewId(mapView));
        else{
            MapMeta mapMeta = (MapMeta) mapItem.getItemMeta();
            if (setMapView != null){
                try {
                    setMapView.invoke(mapMeta, mapView);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    setMapId.invoke(mapMeta, getViewId(mapView));
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            mapItem.setItemMeta(mapMeta);
        }

        maps.put(mapName, mapItem);
    }

    private int getViewId(MapView view) {
        try {
            Method m = MapView.class.getMethod("getId");
            // getId is called reflectively and parsed from its string form, so a short or an int
            // return both become an int; any failure yields -1.
            return Integer.valueOf(m.invoke(view).toString());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | SecurityException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isRegistered(String mapName){
        return maps.containsKey(mapName);
    }

    public ItemStack getItemStack(String mapName){
        return maps.get(mapName);
    }

}
