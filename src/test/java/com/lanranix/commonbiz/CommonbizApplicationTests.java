/*
 * Drives the ID and upload endpoints through MockMvc against the full application context, parses
 * each JSON reply and checks code, msg and data. The upload tests also read the RESOURCE folder
 * under the working directory, where stored files are expected in a dated subfolder, and fetch
 * them back by URL path.
 */
package com.lanranix.commonbiz;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

/**
 * 各接口的测试
 */
@SpringBootTest
@AutoConfigureMockMvc
class CommonbizApplicationTests {

	/**
	 * Date segment that stored paths must contain. It is formatted once, when the class loads.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private static final File RESOURCE_DIR = new File(System.getProperty("user.dir"), "RESOURCE");

	@Autowired
	private MockMvc mvc;

	/**
	 * Fails unless the status is 200, then decodes as UTF-8 so the Chinese msg texts compare
	 * correctly.
	 */
	private String body(RequestBuilder request) throws Exception {
		return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	private JSONObject call(RequestBuilder request) throws Exception {
		return JSONObject.parseObject(body(request));
	}

	/**
	 * Every part uses the form field name file, and its bytes use the platform default charset.
	 */
	private MockMultipartFile file(String name, String content) {
		return new MockMultipartFile("file", name, "text/plain", content.getBytes());
	}

	@Test
	void generateSimpleId() throws Exception {
		JSONObject byGet = call(get("/common/generateSimpleId"));
		JSONObject byPost = call(post("/common/generateSimpleId"));
		for (JSONObject res : new JSONObject[] { byGet, byPost }) {
			assertEquals(0, res.getIntValue("code"));
			assertEquals("uuid generate success.", res.getString("msg"));
			assertTrue(res.getString("data").matches("[0-9a-f]{32}"));
		}
		// The two calls must differ, so an ID is made for each request.
		assertNotEquals(byGet.getString("data"), byPost.getString("data"));
	}

	@Test
	void uploadFileIsStoredAndServed() throws Exception {
		// With rtnFull=true the reply is an absolute URL, and fileType doc becomes a folder under
		// upload.
		JSONObject res = call(multipart("/upload/file").file(file("a.txt", "hello")).param("fileType", "doc").param("rtnFull", "true"));
		assertEquals(0, res.getIntValue("code"));
		String url = res.getString("data");
		assertTrue(url.matches("http://localhost:80/upload/doc/" + TODAY + "/[0-9a-f]{32}\\.txt"), url);
		// Stripping the host leaves a path such as /upload/doc/<date>/<32 hex>.txt, which is used
		// both under RESOURCE_DIR and as a request path.
		String path = url.substring("http://localhost:80".length());
		assertEquals("hello", new String(Files.readAllBytes(new File(RESOURCE_DIR, path).toPath())));
		assertEquals("hello", body(get(path)));

		// Without rtnFull the reply is a relative path, and a name with no extension gets none.
		res = call(multipart("/upload/file").file(file("noext", "x")));
		assertTrue(res.getString("data").matches("/upload/" + TODAY + "/[0-9a-f]{32}"), res.getString("data"));
	}

	@Test
	void uploadFileRefusesEscapingFileTypeOrUnlistedExtension() throws Exception {
		// fileType ../x would resolve to RESOURCE/x, so the test confirms nothing was written
		// there.
		File escaped = new File(RESOURCE_DIR, "x");
		JSONObject res = call(multipart("/upload/file").file(file("a.txt", "hello")).param("fileType", "../x"));
		assertEquals(1, res.getIntValue("code"));
		assertEquals("文件类型不合法", res.getString("msg"));
		assertFalse(escaped.exists());

		res = call(multipart("/upload/file").file(file("page.html", "<p>hi</p>")));
		assertEquals(1, res.getIntValue("code"));
		assertEquals("不支持的文件格式", res.getString("msg"));
	}

	@Test
	void layRichText() throws Exception {
		File dir = new File(RESOURCE_DIR, "upload/richtxt/" + TODAY);
		// Counts existing files, so leftovers from earlier runs don't break the check.
		int before = dir.exists() ? dir.list().length : 0;
		// The third part has an empty name and content. It must be skipped, because only two files
		// get added.
		JSONObject res = call(multipart("/upload/layRichText").file(file("a.txt", "a")).file(file("b.md", "b")).file(file("", "")));
		assertEquals(0, res.getIntValue("code"));
		assertEquals("上传成功", res.getString("msg"));
		JSONObject data = res.getJSONObject("data");
		// src and title describe the last stored file, b.md.
		assertTrue(data.getString("src").matches("http://localhost:80/upload/richtxt/" + TODAY + "/[0-9a-f]{32}\\.md"), data.getString("src"));
		assertEquals("b.md", data.getString("title"));
		assertEquals(before + 2, dir.list().length);

		res = call(multipart("/upload/layRichText").file(file("page.html", "<p>hi</p>")));
		assertEquals(1, res.getIntValue("code"));
		assertEquals(before + 2, dir.list().length);
	}

}
