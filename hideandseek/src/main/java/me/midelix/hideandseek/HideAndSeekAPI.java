package me.midelix.hideandseek;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.midelix.hideandseek.managers.FilesManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class HideAndSeekAPI {


	/**
	 * Get the top players by wins, read from mysql or players.yml, padded up to the limit provided.
	 * @param limit Number of players to return
	 * @return Player names and wins, sorted by wins descending
	 */
	public static List<Entry<String,Integer>> getTopPlayers(int limit){
		HideAndSeek inst = HideAndSeek.getInstance();
		Map<String, Integer> unsortedMap = new HashMap<>();
		//SET WINS
		if(Config.getInstance().mysql_enabled)
		{
			String query = "SELECT * FROM "+inst.mysql.tableName+" ORDER BY wins DESC";
			try (Statement statement = inst.mysql.getConnection().createStatement();
					ResultSet result = statement.executeQuery(query)) {
				// Rows arrive sorted by wins, so reading stops after the first limit rows.
				for(int i = 0;i < limit && result.next();i++){
					String name = result.getString("player_name");
					// Wins already held in playerData take precedence over the stored value, so
					// progress that has not been saved yet still counts.
					unsortedMap.put(name, inst.playerData.containsKey(name) ? inst.playerData.get(name).wins : result.getInt("wins"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			FileConfiguration fc = FilesManager.getInstance().getConfig("players.yml");

			if(fc.getConfigurationSection("Players") != null)
			{
				// In file mode every player is read; the list is cut to limit once sorted.
				for(String uuid : fc.getConfigurationSection("Players").getKeys(false))
				{
					String name = fc.getString("Players."+uuid+".Name");
					//GET FROM CACHE
					unsortedMap.put(name,inst.playerData.containsKey(name) ? inst.playerData.get(name).wins :  fc.getInt("Players."+uuid+".wins"));
				}
			}
		}
		// The list is padded to limit with zero-win placeholder names. For example, 2 players with
		// limit 5 add NO_PLAYER2, NO_PLAYER3 and NO_PLAYER4.
		if(unsortedMap.size() < limit)
		{
			for(int i = unsortedMap.size();i < limit;i++)
				unsortedMap.put("NO_PLAYER"+i, 0);
		}
		//Sort the map
		List<Entry<String, Integer>> result = new LinkedList<Entry<String, Integer>>(unsortedMap.entrySet());
		// Entries are sorted by wins, highest first. Ties keep the HashMap iteration order, which
		// is not defined.
		Collections.sort(result, new Comparator<Entry<String, Integer>>()
				{
			public int compare(Entry<String, Integer> o1,
					Entry<String, Integer> o2)
			{
				return ((o2.getValue() - o1.getValue()));
			}
				});
		return result.size() > limit ? result.subList(0, limit) : result;
	}
	
	/**
	 * Get a player's data.
	 * @param player Player to get the data from
	 * @return PlayerData object
	 */
	public static PlayerData getPlayerData(Player player){
		// This returns null when no data is loaded for that name.
		return HideAndSeek.getInstance().playerData.get(player.getName());
	}
}
