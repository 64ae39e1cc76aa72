/*
 * Gathers the sample endpoints under /syviza for validation, captcha, file upload and download,
 * Excel export, mail sending, monitoring and locale switching. Page handlers only return view
 * names, some after copying configured values such as the upload path and maximum file length into
 * request attributes. JSON handlers wrap their results in a JsonObject with IsSucceed set. File
 * endpoints use the file service for records and FileUtil for stored content. On upload, FileUtil
 * runs before the record insert; on removal, the record update runs before FileUtil.
 */
package syviZa.web;

import freemarker.template.Template;

import dalvovo.common.model.FileModel;
import dalvovo.common.model.JsonObject;
import dalvovo.core.SendMail;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.events.LoggingEvent;
import dalvovo.monitoring.model.EventLogModel;
import dalvovo.monitoring.service.SqlLogService;
import dalvovo.utility.CaptchaHelper;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.excel.ExcelHandler;
import dalvovo.utility.file.FileUtil;

import syviZa.model.DalvovoExcelModel;
import syviZa.model.DalvovoMailSampleModel;
import syviZa.model.DalvovoValidatorModel;
import syviZa.service.DalvovoExcelService;
import syviZa.service.DalvovoFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.validation.Valid;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.xml.sax.SAXException;

@Controller
@RequestMapping("/syviza")
public class DalvovoUtilityController {
	@Autowired
	private DalvovoFileService dalvovoFileService;

	@Autowired
	private MessageSourceWrapper messageSourceWrapper;

	@Autowired
	private DalvovoExcelService dalvovoExcelService;

	@Autowired
	private LocaleResolver localeResolver;
	
	@Autowired
	private FreeMarkerConfigurer freeMarkerConfigurer;

	@RequestMapping(value="/validator/index.do", method=RequestMethod.GET)
	public String validatorIndex() throws Exception {
		return ".basic_validatorSample";
	}

	@ResponseBody
	@RequestMapping(value="/validator/validatorTest.do", method=RequestMethod.POST)
	public JsonObject validatorTest(@Valid DalvovoValidatorModel model, Errors errors, BindingResult result) throws Exception {
		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;
		return jo;
	}

	@RequestMapping(value="/captcha/captchaSample.do", method=RequestMethod.GET)
	public String captchaSample() throws Exception {
		return ".basic_captchaSample";
	}

	/**
	 * With no method restriction, any HTTP method reaches this handler. It returns void, so
	 * producing the response for the challengeGuid is left to CaptchaHelper.
	 */
	@RequestMapping("/captcha/captcha.do")
	protected void captcha(
			HttpServletRequest request, HttpServletResponse response
			)throws ServletException, IOException, ParserConfigurationException, SAXException {
		String challengeGuid = request.getParameter("challengeGuid");

		CaptchaHelper.renderUrl(request, response, challengeGuid);
	}

	@ResponseBody
	@RequestMapping(value="/captcha/captchaResult.do", method=RequestMethod.POST)
	protected JsonObject captchaResult( 
			HttpServletRequest request
			)throws ServletException, IOException, ParserConfigurationException, SAXException {

		String challengeGuid = request.getParameter("challengeGuid");
		String userInput = request.getParameter("userInput");

		// The answer is checked against the session, so the session that fetched the captcha must
		// also post the answer. The result and both inputs are echoed in Data, and IsSucceed is
		// true even when the answer is wrong.
		boolean result = CaptchaHelper.isValid(request.getSession(), challengeGuid, userInput);

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("isValid", result);
		resultMap.put("challengeGuid", challengeGuid);
		resultMap.put("userInput", userInput);

		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;
		jo.Data = resultMap;

		return jo;
	}

	@RequestMapping(value="/files/fileUploadPage.do", method=RequestMethod.GET)
	public String fileUploadPage(HttpServletRequest request) throws Exception {
		request.setAttribute("MaxLength", messageSourceWrapper.getMessage("file.maxLength"));

		return ".basic_files/fileUpload";
	}

	@RequestMapping(value="/files/popup/fileListPage.do", method=RequestMethod.GET)
	public String fileListPage(HttpServletRequest request) throws Exception {
		// UploadPath is the context path followed by the configured upload path. For example,
		// "/app" plus "/upload" gives "/app/upload".
		request.setAttribute("UploadPath", request.getContextPath() + messageSourceWrapper.getMessage("file.uploadPath"));
		request.setAttribute("MaxLength", messageSourceWrapper.getMessage("file.maxLength"));

		return ".popup_files/fileList";
	}

	@RequestMapping(value="/files/popup/fileUploadPage.do", method=RequestMethod.GET)
	public String popupFileUploadPage(HttpServletRequest request) throws Exception {
		request.setAttribute("UploadPath", request.getContextPath() + messageSourceWrapper.getMessage("file.uploadPath"));
		request.setAttribute("MaxLength", messageSourceWrapper.getMessage("file.maxLength"));

		return ".popup_files/fileUpload";
	}

	@ResponseBody
	@RequestMapping(value="/files/upload.do", method=RequestMethod.POST)
	public JsonObject upload(HttpServletRequest request) throws Exception {
		// FileUtil stores the uploaded parts and returns their models, and the records are
		// inserted only afterwards.
		List<FileModel> list = FileUtil.uploadFiles(request);

		this.dalvovoFileService.insert(list);

		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;
		jo.Data = list;

		// A request without a User-Agent header leaves userAgent null, and the contains call then
		// throws.
		String userAgent = request.getHeader("User-Agent");
		boolean ie = userAgent.contains("MSIE");
		// IE 11 reports Trident and rv:11. instead of MSIE. For example, "...Trident/7.0; rv:11.0)
		// like Gecko" matches this pattern.
		String regex = ".*Trident.*rv[ :]*11\\..*";
		boolean isIE11 = userAgent.matches(regex);

		// IE needs URL-encoded file names
		if(ie || isIE11) {
			// Encoding happens after the insert, so stored records keep the raw name. jo.Data
			// holds these same objects, so the encoded name appears in the returned JSON.
			for(int i = 0; i < list.size(); i++) {
				list.get(i).RealName = URLEncoder.encode(list.get(i).RealName, "UTF-8");
			}
		}

		return jo;
	}

	@ResponseBody
	@RequestMapping(value="/files/getFiles.do", method=RequestMethod.POST)
	public JsonObject getFiles(String filePids) throws Exception {
		// filePids is a comma-separated id string that the file service splits. A missing
		// parameter means splitting null, which throws.
		List<FileModel> fileList = this.dalvovoFileService.getFiles(filePids);
		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;
		jo.Data = fileList;
		return jo;
	}

	@RequestMapping(value="/files/download.do", method=RequestMethod.GET)
	public void download(String filePids, HttpServletResponse response, HttpServletRequest request) throws Exception {
		List<FileModel> fileList = this.dalvovoFileService.getFiles(filePids);

		try {
			// Each file is streamed through FileUtil in turn. A FileNotFoundException from any of
			// them stops the loop and writes a small HTML alert instead.
			for (FileModel fileModel : fileList) {
				FileUtil.downloadFile(fileModel, request, response);
			}
		} catch(FileNotFoundException e) {
			response.setContentType("text/html; charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("<script>alert('파일이 존재하지 않습니다.');</script>");
			out.flush();
		}
	}

	@ResponseBody
	@RequestMapping(value="/files/remove.do", method=RequestMethod.POST)
	public JsonObject remove(String filePid, HttpServletRequest request) throws Exception {
		JsonObject jo = new JsonObject();
		// The lookup uses the same comma splitting, so only the first match is acted on even when
		// several ids are passed.
		List<FileModel> fileList = this.dalvovoFileService.getFiles(filePid);

		if(fileList.size() == 0) {
			jo.IsSucceed = false;
			jo.Message = "파일이 존재하지 않습니다.";
			return jo;
		}
		FileModel fileModel = fileList.get(0);
		// The record is updated first, and the stored file is removed only when that update
		// touched a row. If the file removal then throws, the exception message is returned while
		// the record change stays.
		if(this.dalvovoFileService.remove(fileModel)) {
			try {
				FileUtil.removeFile(fileModel, request);
				jo.IsSucceed = true;
				jo.Message = "파일을 삭제하였습니다.";
				jo.Data = fileModel;
			} catch(Exception e) {
				jo.IsSucceed = false;
				jo.Message = e.getMessage();
			}
		} else {
			jo.IsSucceed = false;
			jo.Message = "파일을 삭제하는데 실패 하였습니다.";
		}

		return jo;
	}

	@RequestMapping(value="/excel/exceldownloadSamplePage.do", method=RequestMethod.GET)
	public String exceldownloadSamplePage() throws Exception {
		return ".basic_excel/excelDownload";
	}

	@RequestMapping(value="/excel/exceldownloadSample.do", method=RequestMethod.GET)
	public void exceldownloadSample(HttpServletResponse response, HttpServletRequest request) throws Exception {
		List<DalvovoExcelModel> list = dalvovoExcelService.getList();

		// The three fixed sample rows are handed to ExcelHandler and written to the response under
		// the given download name.
		ExcelHandler excel = new ExcelHandler();
		excel.InsertList(DalvovoExcelModel.class, list, 0,0,0, true);	
		excel.OutPutToWeb(response, "테스트엑셀");
	}

	@RequestMapping(value="/sendemail/sendEmail.do", method=RequestMethod.GET)
	public String sendEmail() throws Exception {
		return ".basic_sendEmail";
	}

	@ResponseBody
	@RequestMapping(value="/sendemail/send.do", method=RequestMethod.POST)
	public JsonObject send(
			@Valid DalvovoMailSampleModel mailVO
			, Errors errors
			, HttpSession session
			, HttpServletRequest request
			, HttpServletResponse response
			) throws Exception {
		// A new FreeMarker configuration is created on each call. test.flt is rendered with the
		// posted model as its data, so template variables refer to that model's properties.
		Template template = freeMarkerConfigurer.createConfiguration().getTemplate("test.flt");
		String body = FreeMarkerTemplateUtils.processTemplateIntoString(template, mailVO);
		SendMail mail = new SendMail();
		// Host, sender, credentials and recipient all come from the request. The port is fixed at
		// 465 with SSL on, and there is exactly one recipient.
		mail.setHost(mailVO.getHost());
		mail.setPort(465);
		mail.setEnableSSL(true);
		mail.setFrom(mailVO.getFrom());
		mail.setUserName(mailVO.getUserName());
		mail.setPassword(mailVO.getPassword());
		mail.setTo(new String[]{ mailVO.getTo() });
		mail.setSubject(mailVO.getSubject());
		mail.setBody(body);
		// Validation errors are not checked, and a failure in send propagates as an exception
		// rather than returning IsSucceed false.
		mail.send();

		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;

		return jo;
	}

	/**
	 * With no method restriction, this error view is served for any HTTP method.
	 */
	@RequestMapping("/exception/error.do")
	public String errorPage() {
		return ".basic_exception/error";
	}

	@RequestMapping(value="/monitoring/sample.do", method=RequestMethod.GET)
	public String sample() throws Exception {
		return ".basic_monitoring";
	}

	@ResponseBody
	@RequestMapping(value="/monitoring/monitoring.do", method=RequestMethod.POST)
	public JsonObject monitoring() throws Exception {
		// A LoggingEvent is raised, then the sqlLogService bean is fetched by name at call time.
		// Its select result is returned, so the response carries the stored event log entries.
		LoggingEvent event = new LoggingEvent("LoggingEvent Test 222222", "user name 22222");
		event.raise();

		SqlLogService sqlLogService = (SqlLogService)DynamicBeanProvider.getBean("sqlLogService");
		List<EventLogModel> list = sqlLogService.select();

		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;
		jo.Data = list;

		return jo;
	}

	@RequestMapping(value="/resource/sample.do", method=RequestMethod.GET)
	public String resourceSample() throws Exception {
		return ".basic_resourceSample";
	}

	@ResponseBody
	@RequestMapping(value="/resource/changeLocale.do", method=RequestMethod.POST)
	public JsonObject changeLocale(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String lang = request.getParameter("culture");
		// The culture parameter is used as a language code, so "ko" gives Locale("ko"). A missing
		// parameter passes null to the Locale constructor, which throws NullPointerException.
		localeResolver.setLocale(request, response, new Locale(lang));
		JsonObject jo = new JsonObject();
		jo.IsSucceed = true;

		return jo;
	}
}
