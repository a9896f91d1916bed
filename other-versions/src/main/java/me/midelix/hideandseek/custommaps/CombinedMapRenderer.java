package me.midelix.hideandseek.custommaps;

import java.awt.Image;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import me.midelix.hideandseek.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Draws configured text lines and an optional image onto a map once (again when a late image
 * arrives); the image comes from a URL and may be fetched off the main thread.
 */
public class CombinedMapRenderer extends MapRenderer {

    List<String> texts;
    Image image;

    public CombinedMapRenderer(JavaPlugin plugin, List<String> texts, String image, boolean async){
        this.texts = texts;
        if (image != null && !image.isEmpty()) {
            if (async) {
                new BukkitRunnable() {

                    public void run() {
                        loadImage(image);
                    }
                }.runTaskAsynchronously(plugin);
            } else {
                loadImage(image);
            }
        }
    }

    private void loadImage(String image){
        try {
            // With no text the image fills the 128x128 map; with text it shrinks to 64x64 so it
            // fits below the lines.
            int quality  = texts.isEmpty() ? 128 : 64;
            this.image = ImageIO.read(new URL(image)).getScaledInstance(quality, quality, Image.SCALE_SMOOTH);
            // A map already drawn before the image arrived is drawn again, now with the image.
            rendered = false;
        }catch (Exception ex){
            Utils.error("Could not load the image "+image+" in config.yml. Try a different image or a different hosting website.");
        }
    }

    volatile boolean rendered = false;

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        // Draws once, and once more when an image loaded asynchronously arrives after that.
        if (!rendered){
            rendered = true;
            int offset_y = 1;
            for (String text : texts){
                // Lines start at y=10 and step by 10; with three lines they sit at 10, 20, 30.
                canvas.drawText(25, offset_y++ *10, MinecraftFont.Font, text);
            }
            if (image != null) {
                if (!texts.isEmpty()) {
                    // With three lines offset_y ends at 4, so the image starts at y=50, centred
                    // horizontally at x=32 for a 64px image.
                    canvas.drawImage(32, offset_y * 10 + 10, image);
                } else {
                    canvas.drawImage(0, 0, image);
                }
            }
        }
    }
}
