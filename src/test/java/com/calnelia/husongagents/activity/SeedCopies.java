/*
 * Appends n copies of one item in a list of a JSON seed and returns the same seed object. Each
 * copy is a deep copy of the item whose idField equals modelId, numbered above the list's current
 * maximum id, and field is overwritten with value when it is not null. The item with modelId must
 * exist when n is above 0, or deepCopy is called on null.
 */
package com.calnelia.husongagents.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 测试用种子：在种子数据的某个列表里照着一项再加 n 份（新编号，可改一个字段）
 */
final class SeedCopies {

	static JsonObject add(JsonObject seed, String list, String idField, int modelId, int n, String field, String value) {
		JsonArray items = seed.getAsJsonArray(list);
		JsonObject model = null;
		int max = 0;
		for (JsonElement e : items) {
			int id = e.getAsJsonObject().get(idField).getAsInt();
			if (id == modelId) {
				model = e.getAsJsonObject();
			}
			// For ids 1, 2 and 5 with n = 2, max is 5 and the copies get ids 6 and 7.
			max = Math.max(max, id);
		}
		for (int i = 1; i <= n; i++) {
			JsonObject copy = model.deepCopy();
			copy.addProperty(idField, max + i);
			if (field != null) {
				copy.addProperty(field, value);
			}
			items.add(copy);
		}
		return seed;
	}
}
