package com.calnelia.husongagents.activity;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.calnelia.husongagents.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 测试用种子：原种子数据的某个列表里照着一项再加 n 份（新编号，可改一个字段），写进临时文件
 */
final class SeedCopies {

	static String write(String list, String idField, int modelId, int n, String field, String value) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(AppTest.SEED)), UTF_8)).getAsJsonObject();
		seed.addProperty("filesDir", new File("stubs/server/files").getAbsolutePath());
		JsonArray items = seed.getAsJsonArray(list);
		JsonObject model = null;
		int max = 0;
		for (JsonElement e : items) {
			int id = e.getAsJsonObject().get(idField).getAsInt();
			if (id == modelId) {
				model = e.getAsJsonObject();
			}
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
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
		return file.getPath();
	}
}
