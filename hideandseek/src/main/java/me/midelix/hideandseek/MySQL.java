/*
 * Holds one JDBC connection to a MySQL database and prepares the player stats table on it. The
 * constructor builds the jdbc:mysql URL and connects at once; connect() then runs setupTable(),
 * and getConnection() checks the link before handing it out and reconnects when it is missing or
 * no longer valid.
 */
package me.midelix.hideandseek;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;

public class MySQL {

	public String tableName;

	private final String url,username,password;
	/**
	 * Stays null if the first connect fails; getConnection treats that the same as a dropped link.
	 */
	private Connection connection = null;
	
	
	public MySQL(String tableName,String host,String port,String database,String username,String password) {
		this.url = "jdbc:mysql://"+host+":"+port+"/"+database;
		this.username = username;
		this.password = password;
		this.tableName = tableName;
		connect();
	}

	public void connect() {
		try {
			connection = DriverManager.getConnection(url,username,password);
			setupTable();
		} catch (SQLException ex) {
			Bukkit.getConsoleSender().sendMessage("[HideAndSeek] Failed to connect to mysql, please check if your mysql settings are correct in config.yml");
			ex.printStackTrace();
		}
	}

	public Connection getConnection() {
		try {
			// isValid may wait up to 3 seconds for its check, so a dead server can stall each
			// caller that long before the reconnect.
			if (connection == null || !connection.isValid(3)) {
				Bukkit.getConsoleSender().sendMessage("[HideAndSeek] Seems like the mysql connection was lost! attempting to reconnect");
				    Long startTime = System.currentTimeMillis();
				    Connection lost = connection;
				    connect();
				    // A failed connect() keeps the old connection and has reported the failure.
				    if (connection != lost)
						Bukkit.getConsoleSender().sendMessage("[HideAndSeek] Reconnected successfully, took "+(System.currentTimeMillis()-startTime)+"ms");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}
	
	public void setupTable() {
		try {
			Statement statement = getConnection().createStatement();
			// Creating only when absent keeps existing rows across restarts.
			statement.executeUpdate("create table if not exists "+tableName+" (player_name VARCHAR(20), player_uuid VARCHAR(60), hiders_killed int, seekers_killed int, wins int, coins int, karma int, games_played int, hider_chance int, play_time VARCHAR(30), exp int, modifier int, special_blocks VARCHAR(300), perks VARCHAR(100), trail int)");
			ResultSet columns = connection.getMetaData().getColumns(null, null, tableName, "trail");
			// Tables made before the trail column existed get it added here; the metadata lookup
			// returns no row for that column in that case.
			if(!columns.next()){
				statement.executeUpdate("ALTER TABLE "+tableName+" ADD COLUMN trail int");
			}
			columns.close();
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
