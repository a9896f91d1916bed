/*
 * Describes an experience rank; each constructed rank adds itself to the shared ranks list and
 * links to the next one, so the next rank must exist before this one is built.
 */
package me.midelix.hideandseek;

import java.util.ArrayList;
import java.util.List;

public class Rank {

	public static ArrayList<Rank> ranks = new ArrayList<>();

	public int requiredExp;
	public String name;
	public List<String> commandsExecuted;
	
	public Rank nextRank;

	public Rank(String name,int requiredExp,List<String> commandsExecuted,Rank nextRank) {
		this.name = name;
		this.requiredExp = requiredExp;
		this.commandsExecuted = commandsExecuted;
		this.nextRank = nextRank;
		ranks.add(this);
	}


}
