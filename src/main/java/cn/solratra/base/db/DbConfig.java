package cn.solratra.base.db;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据库配置：文件名和建表语句
 */
public final class DbConfig {

	private final String name;
	/** 建表语句，按加入的顺序执行 */
	private final Map<String, String> tables = new LinkedHashMap<String, String>();

	public DbConfig(String name) {
		this.name = name;
	}

	/**
	 * Both callers pass 0 as the second argument and nothing reads it, so it is not kept.
	 */
	public DbConfig(String name, byte flag) {
		this(name);
	}

	/**
	 * Adds a CREATE statement under a key; a second statement under the same key replaces the first.
	 */
	public void addTable(String key, String createSql) {
		tables.put(key, createSql);
	}

	String getName() {
		return name;
	}

	Collection<String> getCreateSqls() {
		return tables.values();
	}
}
