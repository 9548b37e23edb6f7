/*
 * Exposes /common/generateSimpleId for GET or POST, returning a fresh random identifier wrapped by
 * Res.success.
 */
package com.lanranix.commonbiz.controller;

import com.lanranix.Res;
import com.xiaoleilu.hutool.crypto.SecureUtil;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/common")
public class SequenceController {

	@RequestMapping(value = "/generateSimpleId", method = { RequestMethod.GET, RequestMethod.POST })
    public Map<String, Object> generateSimpleId() {
		// Hutool's simpleUUID gives a random UUID as 32 hex characters without hyphens; nothing is
		// stored between calls.
		String sequenceId = SecureUtil.simpleUUID();
		return Res.success("uuid generate success.", sequenceId);
    }

}
