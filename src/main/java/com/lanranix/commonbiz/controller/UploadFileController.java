/*
 * Receives multipart uploads over HTTP, writes accepted files to disk under the process working
 * directory, and answers with a path the client can request. Both handlers take the extension from
 * the client's filename, reject it unless it is in Constants.UPLOAD_ALLOWED_EXTS, rename the file
 * to a UUID plus that extension, build a per-day path under /upload, create folders and file, then
 * transfer the bytes. uploadFile returns a Res with a relative or full URL; layRichText loops over
 * several files and returns a code/msg/data JSON string.
 */
package com.lanranix.commonbiz.controller;

import com.alibaba.fastjson.JSONObject;
import com.lanranix.Res;
import com.lanranix.commonbiz.Constants;
import com.xiaoleilu.hutool.crypto.SecureUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传
 */
@RestController
@RequestMapping("/upload")
public class UploadFileController {

    private static final Logger log = LoggerFactory.getLogger(UploadFileController.class);

    /**
     * 通用文件上传
     */
    @RequestMapping("/file")
    @ResponseBody
    public Res uploadFile(HttpServletRequest request, MultipartFile file, String fileType, boolean rtnFull) throws Exception {

        //处理文件名称，保留原扩展名（无扩展名时为空）
        String fileName = file.getOriginalFilename();
        // lastIndexOf takes only the final suffix, so "a.tar.gz" yields ".gz" and is rejected; a
        // name with no dot gives -1 and an empty extension, which the whitelist admits.
        int dotIndex = fileName.lastIndexOf('.');
        String ext = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        //只允许白名单内的扩展名
        if (!ArrayUtils.contains(Constants.UPLOAD_ALLOWED_EXTS, ext.toLowerCase())) {
            // Rejection happens before anything touches the disk; lowercasing is only for the
            // check, so "photo.PNG" passes and keeps ".PNG" in the stored name.
            return Res.fail("不支持的文件格式");
        }
        // The client's name is replaced by a random UUID, so the stored name keeps only the
        // original extension.
        fileName = SecureUtil.simpleUUID() + ext;
        //处理文件存放路径
        String filePath = Constants.FILE_UPLOAD_DIR;
        // A null or empty fileType puts the file straight under the day folder of /upload;
        // otherwise it is inserted as a subfolder, e.g. "avatar" gives
        // /upload/avatar/<day>/<uuid>.png.
        if(StringUtils.isNotEmpty(fileType)) {
            //禁止通过文件类型跳出上传目录
            if (fileType.contains("..")) {
                return Res.fail("文件类型不合法");
            }
            filePath += Constants.URL_SEPARATOR + fileType;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Files are grouped into one folder per day in yyyy-MM-dd form, taken from the server's
        // current date and default time zone.
        filePath += Constants.URL_SEPARATOR + df.format(new Date()) + Constants.URL_SEPARATOR + fileName;
        File saveFile = null;
        try {
            // Disk location is working directory + /RESOURCE + filePath, while filePath alone is
            // returned, so the returned path mirrors the layout under RESOURCE.
            String savePath = System.getProperty("user.dir") + Constants.EX_RESOURCE_DIR + filePath;
            saveFile = new File(savePath);
        } catch (Exception e) {
            log.error("获取根目录失败，无法创建上传目录");
            return  Res.fail("文件服务异常，请稍后重试！");
        }

        // mkdirs creates the whole missing chain, e.g. the first upload of a day creates that
        // day's folder.
        if(!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        if(!saveFile.exists()) {
            saveFile.createNewFile();
        }

        //往磁盘中写入文件
        file.transferTo(saveFile);

        //返回文件存放路径
        String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort();
        String rtnPath = "";
        // With rtnFull false the reply is server-relative such as /upload/<day>/<uuid>.jpg; true
        // prefixes scheme, host and port of the current request.
        if(rtnFull) {
            //返回完整路径
            rtnPath += basePath;
        }
        rtnPath += filePath;

        return Res.success("ok", rtnPath);
    }


    /**
     * Layui富文本编辑器上传文件
     */
    @ResponseBody
    @RequestMapping("/layRichText")
    public String layRichText(HttpServletRequest request, @RequestParam("file") MultipartFile[] files) {

        // map is the response body and data its nested object; each branch fills both before
        // serialising.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> data =new HashMap<>();
        // ret stays true unless a file is rejected or its path fails; origName and rtnPath are
        // overwritten per file, so the reply names only the last saved file.
        boolean ret = true;
        String origName = "";
        String rtnPath = "";
        try {
            for (MultipartFile file : files) {
                // Empty parts are skipped; if every part is empty the reply is code 0 with empty
                // src and title.
                if (!file.isEmpty()) {
                    origName = file.getOriginalFilename();
                    log.debug("Layui富文本编辑器，上传的文件原名称:{}", origName);

                    //处理文件名称，保留原扩展名（无扩展名时为空）
                    int dotIndex = origName.lastIndexOf('.');
                    String ext = dotIndex >= 0 ? origName.substring(dotIndex) : "";
                    //只允许白名单内的扩展名
                    if (!ArrayUtils.contains(Constants.UPLOAD_ALLOWED_EXTS, ext.toLowerCase())) {
                        // A disallowed extension stops the loop; files saved earlier in the same
                        // request stay on disk while the reply reports failure.
                        ret = false;
                        break;
                    }
                    String fileName = SecureUtil.simpleUUID() + ext;
                    //处理文件存放路径
                    String filePath = Constants.FILE_UPLOAD_DIR;
                    // Editor uploads always go under /upload/richtxt with one folder per day and
                    // no caller-chosen subfolder.
                    filePath += "/richtxt";
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    filePath += Constants.URL_SEPARATOR + df.format(new Date()) + Constants.URL_SEPARATOR + fileName;
                    File saveFile = null;
                    try {
                        String savePath = System.getProperty("user.dir") + Constants.EX_RESOURCE_DIR + filePath;
                        saveFile = new File(savePath);
                    } catch (Exception e) {
                        log.error("获取根目录失败，无法创建上传目录");
                        ret = false;
                        break;
                    }

                    if (!saveFile.getParentFile().exists()) {
                        saveFile.getParentFile().mkdirs();
                    }
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }

                    //往磁盘中写入文件
                    file.transferTo(saveFile);

                    //返回文件存放路径
                    String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
                    // Unlike uploadFile, this handler always returns the full URL with scheme,
                    // host and port.
                    rtnPath = basePath + filePath;
                }
            }
            if(ret) {
                map.put("code", 0);
                map.put("msg", "上传成功");
                data.put("src", rtnPath);
                data.put("title", origName);
                map.put("data", data);
            } else {
                map.put("code", 1);
                map.put("msg", "上传失败");
                data.put("src", "");
                data.put("title", "图片丢失");
                map.put("data", data);
            }

            return JSONObject.toJSONString(map);
        } catch (Exception e) {

            // Any exception from the loop, such as a failed createNewFile or transferTo, yields
            // the same code 1 reply instead of propagating.
            log.error("Layui富文本编辑器，上传文件异常");
            map.put("code", 1);
            map.put("msg", "上传失败");
            data.put("src", "");
            data.put("title", "图片丢失");
            map.put("data", data);
            return JSONObject.toJSONString(map);
        }
    }
}
