/*
 * Starts the Spring Boot application, whose scanning and auto-configuration begin from this
 * class's package.
 */
package com.lanranix.commonbiz;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 服务启动类
 */
@SpringBootApplication
public class CommonbizApplication {

	public static void main(String[] args) {
		SpringApplication.run(CommonbizApplication.class, args);
	}

}
