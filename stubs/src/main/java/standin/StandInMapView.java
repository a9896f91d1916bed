// Stand-in server (stubs/, see README): map views with renderers, and the 128x128 canvas they draw on.
package standin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapFont;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

final class StandInMapView implements MapView {
    private final int id;
    private final World world;
    private final List<MapRenderer> renderers = new ArrayList<MapRenderer>();

    StandInMapView(int id, World world) {
        this.id = id;
        this.world = world;
        renderers.add(new MapRenderer() {
            @Override
            public void render(MapView map, MapCanvas canvas, Player player) {
                // The world's own renderer draws the terrain, of which there is none to show here.
            }
        });
    }

    @Override
    public int getId() {
        return id;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public List<MapRenderer> getRenderers() {
        return new ArrayList<MapRenderer>(renderers);
    }

    @Override
    public void addRenderer(MapRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
            renderer.initialize(this);
        }
    }

    @Override
    public boolean removeRenderer(MapRenderer renderer) {
        return renderers.remove(renderer);
    }

    /** Runs every renderer on a fresh canvas for the player; returns what was drawn. */
    Canvas render(Player player) {
        Canvas canvas = new Canvas(this);
        for (MapRenderer r : new ArrayList<MapRenderer>(renderers)) {
            r.render(this, canvas, player);
        }
        return canvas;
    }

    /**
     * This canvas stores no pixels and has no getters for them: drawImage and drawText only record
     * a line of text describing each call, while the server's canvas draws onto a pixel buffer.
     */
    static final class Canvas implements MapCanvas {
        private final MapView view;
        final List<String> texts = new ArrayList<String>();
        final List<String> images = new ArrayList<String>();

        Canvas(MapView view) {
            this.view = view;
        }

        public MapView getMapView() {
            return view;
        }

        @Override
        public void drawImage(int x, int y, Image image) {
            images.add(image.getWidth(null) + "x" + image.getHeight(null) + " at " + x + "," + y);
        }

        @Override
        public void drawText(int x, int y, MapFont font, String text) {
            texts.add("\"" + text + "\" at " + x + "," + y);
        }
    }
}
