/*
 * Lists the purchasable perks, each carrying a config name, an enabled flag, a cost, whether it
 * belongs to hiders, and three item stacks for its unpurchased, purchased and disabled looks.
 */
package me.midelix.hideandseek;

import org.bukkit.inventory.ItemStack;

public enum Perk {
	
	DisguiseSelector("disguise_selector",true,0, true, null,null,null),
	
	DisguiseChanger("disguise_changer",true,0, true, null,null,null),
	
	InstaSolid("insta_solid",true, 0, true, null, null,null),
	
	DisguisesDetector("disguise_detector", true, 0, false,null,null,null),
	
	SeekerSpeed("seeker_speed", true, 0, false, null, null,null),
	
	ThrowableTNT("throwable_tnt", true, 0, false,null,null,null)
	;
	
	public ItemStack unpurchased,purchased,disabled;
	
	public int cost;
	
	boolean enabled;

	/**
	 * True for the first three constants and false for the other three.
	 */
	public boolean hider;
	
	String name;
	
	Perk(String name,boolean enabled,int cost,boolean hider,ItemStack unpurchased,ItemStack purchased,ItemStack disabled) {
		this.cost = cost;
		this.hider = hider;
		this.unpurchased = unpurchased;
		this.purchased = purchased;
		this.disabled = disabled;
		this.enabled = enabled;
		this.name = name;
	}
}
