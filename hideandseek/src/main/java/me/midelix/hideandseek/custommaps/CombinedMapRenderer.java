/*
 * Draws a map made of text lines and an optional picture fetched from a URL, either on a scheduler
 * worker thread or inline during construction. The constructor starts the load, loadImage scales
 * the result into the shared image field, and render reads that field on each call, drawing the
 * text first and the picture below it.
 */
package me.midelix.hideandseek.custommaps;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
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

public class CombinedMapRenderer extends MapRenderer {

    List<String> texts;
    Image image;
    public CombinedMapRenderer(JavaPlugin plugin, List<String> texts, String imageUrl, boolean async) {
        this.texts = texts;

        // A null or empty URL means text only, and image then stays null for good.
        if (imageUrl != null && !imageUrl.isEmpty()){
            if (async) new BukkitRunnable() {
                @Override
                public void run() {
                    loadImage(imageUrl);
                }
            }.runTaskAsynchronously(plugin);
            else loadImage(imageUrl);
        }
    }

    private void loadImage(String imageUrl) {
        try {
            // With text the picture is 64x64 so it fits under the lines; without text it fills the
            // whole 128x128 canvas.
            int size = texts.isEmpty() ? 128 : 64;
            BufferedImage read = ImageIO.read(new URL(imageUrl));
            if (read == null) {
                Utils.error("Could not load the image " + imageUrl + ". Try a different image or a different hosting website.");
                return;
            }
            image = read.getScaledInstance(size, size, Image.SCALE_SMOOTH);
        } catch (IOException e) {
            Utils.error("Could not load the image " + imageUrl + ". Try a different image or a different hosting website.");
        }
    }


    @Override
    public void render(MapView mapView, MapCanvas mapCanvas, Player player) {

        int line = 1;
        for (String s : texts) mapCanvas.drawText(25, (line++)*10, MinecraftFont.Font, s);
        if (image != null) {
            // Three texts sit at y 10, 20 and 30, leaving line at 4, so the image goes to x 32, y
            // 50; x 32 plus 64 wide centres it on the 128-wide map.
            if (!texts.isEmpty()) mapCanvas.drawImage(32, ((line)*10) + 10, image);
            else mapCanvas.drawImage(0, 0, image);
        }

    }

}
