// Stand-in for the server's item metas (stubs/, see README): the one implementation of ItemMeta and its kinds.
package standin.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.map.MapView;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class ItemMetaImpl implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    /** A fresh, empty meta of the kind that fits the material (null for air). */
    public static ItemMeta forType(Material type) {
        if (type == null || type == Material.AIR) return null;
        switch (type) {
            case WRITTEN_BOOK:
            case WRITABLE_BOOK:
                return new Book();
            case FIREWORK_ROCKET:
                return new Firework();
            case POTION:
            case SPLASH_POTION:
            case LINGERING_POTION:
                return new Potion();
            case FILLED_MAP:
                return new MapItem();
            // Only these four kinds get a meta of their own here; every other material gets the
            // plain meta, whereas CraftBukkit's item factory also gives skulls, leather armor,
            // banners, enchanted books and more their own kinds, and gives tipped arrows a potion
            // meta.
            default:
                return new ItemMetaImpl();
        }
    }

    /** Whether the meta fits items of the material. */
    public boolean fits(Material type) {
        ItemMeta fresh = forType(type);
        return fresh != null && fresh.getClass() == getClass();
    }

    /** Whether nothing is set, so a stack with this meta has no meta at all. */
    public boolean isEmpty() {
        try {
            return equals(getClass().getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) throw new IllegalArgumentException("Enchantment cannot be null");
        // Only the maximum level is checked in this stub, so a level of 0 or below is stored;
        // CraftBukkit also refuses, without the override flag, a level under the enchantment's
        // start level.
        if (!ignoreLevelRestriction && level > ench.getMaxLevel()) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public ItemMetaImpl clone() {
        try {
            ItemMetaImpl copy = (ItemMetaImpl) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        ItemMetaImpl m = (ItemMetaImpl) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants);
    }

    @Override
    public String toString() {
        // The output is this stub's own brace format; CraftBukkit's metas print their meta kind
        // followed by their serialized map.
        StringBuilder sb = new StringBuilder("{");
        if (displayName != null) sb.append("name=").append(displayName);
        if (lore != null) sb.append(sb.length() > 1 ? ", " : "").append("lore=").append(lore);
        if (!enchants.isEmpty()) {
            sb.append(sb.length() > 1 ? ", " : "").append("enchants={");
            String sep = "";
            for (Map.Entry<Enchantment, Integer> e : enchants.entrySet()) {
                sb.append(sep).append(e.getKey().getName()).append('=').append(e.getValue());
                sep = ", ";
            }
            sb.append('}');
        }
        String extra = extra();
        if (!extra.isEmpty()) sb.append(sb.length() > 1 ? ", " : "").append(extra);
        return sb.append('}').toString();
    }

    String extra() {
        return "";
    }

    public static class Book extends ItemMetaImpl implements BookMeta {
        private String title, author;
        private List<String> pages = new ArrayList<>();

        @Override public String getTitle() { return title; }
        @Override public void setAuthor(String author) { this.author = author; }

        @Override
        public boolean setTitle(String title) {
            if (title != null && title.length() > 32) return false;
            this.title = title;
            return true;
        }

        @Override
        public void setPages(String... pages) {
            // Here and in addPage the pages are kept exactly as given, null entries included;
            // CraftBukkit's book meta turns a null page into an empty one and limits both the page
            // count and each page's length.
            this.pages = new ArrayList<>(Arrays.asList(pages));
        }

        @Override
        public void addPage(String... pages) {
            this.pages.addAll(Arrays.asList(pages));
        }

        @Override
        public Book clone() {
            Book copy = (Book) super.clone();
            copy.pages = new ArrayList<>(pages);
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && Objects.equals(title, ((Book) o).title) && Objects.equals(author, ((Book) o).author)
                    && pages.equals(((Book) o).pages);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), title, author, pages);
        }

        @Override
        String extra() {
            return (title == null ? "" : "title=" + title + ", ") + (author == null ? "" : "author=" + author + ", ")
                    + (pages.isEmpty() ? "" : "pages=" + pages.size());
        }
    }

    public static class Firework extends ItemMetaImpl implements FireworkMeta {
        private List<FireworkEffect> effects = new ArrayList<>();
        private int power;

        @Override public int getPower() { return power; }

        @Override
        public void addEffect(FireworkEffect effect) {
            // A null effect is added here; CraftBukkit's firework meta throws
            // IllegalArgumentException for it.
            effects.add(effect);
        }

        @Override
        public void setPower(int power) {
            if (power < 0 || power > 127) throw new IllegalArgumentException("Power must be 0-127");
            this.power = power;
        }

        @Override
        public Firework clone() {
            Firework copy = (Firework) super.clone();
            copy.effects = new ArrayList<>(effects);
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && power == ((Firework) o).power && effects.equals(((Firework) o).effects);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), effects, power);
        }

        @Override
        String extra() {
            return effects.isEmpty() && power == 0 ? "" : "power=" + power + ", effects=" + effects;
        }
    }

    public static class Potion extends ItemMetaImpl implements PotionMeta {
        private PotionData base = new PotionData(PotionType.UNCRAFTABLE);


        @Override
        public void setBasePotionData(PotionData data) {
            if (data == null) throw new IllegalArgumentException("PotionData cannot be null");
            base = data;
        }

        @Override
        public Potion clone() {
            return (Potion) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && base.equals(((Potion) o).base);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), base);
        }

        @Override
        String extra() {
            return base.getType() == PotionType.UNCRAFTABLE ? "" : "potion=" + base;
        }
    }

    public static class MapItem extends ItemMetaImpl implements MapMeta {
        private MapView view;

        @Override public boolean hasMapView() { return view != null; }
        @Override public MapView getMapView() { return view; }
        @Override public void setMapView(MapView map) { view = map; }

        @Override
        public MapItem clone() {
            return (MapItem) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && view == ((MapItem) o).view;
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), view);
        }

        @Override
        String extra() {
            return view == null ? "" : "map=" + view.getId();
        }
    }
}
