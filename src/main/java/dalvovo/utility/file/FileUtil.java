/*
 * Saves multipart uploads to disk under random UUID names and returns one FileModel per saved file
 * for the caller to keep; downloadFile and removeFile later find the file again by that
 * VirtualName. All three resolve the same folder, so a change to file.uploadPath leaves earlier
 * files out of reach. The client's file name is kept only in the model and comes back as the
 * download name.
 */
package dalvovo.utility.file;

import dalvovo.common.model.FileModel;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.format.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Keeps uploaded files under file.uploadPath of the web application, each under a new virtual
 * name.
 */
public class FileUtil {

	private static File uploadFolder(HttpServletRequest request) {
		// The folder name is read from the messageSourceWrapper bean, so DynamicBeanProvider must
		// already hold the Spring context.
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
		// The web application's own folder: getRealPath gives null for a path that does not exist yet.
		return new File(request.getServletContext().getRealPath("/"), messageSourceWrapper.getMessage("file.uploadPath"));
	}

	public static List<FileModel> uploadFiles(HttpServletRequest request) throws IOException {
		List<FileModel> list = new ArrayList<FileModel>();
		File folder = uploadFolder(request);
		// mkdirs returns false when the folder already exists; the result is ignored, and a real
		// failure shows up in transferTo.
		folder.mkdirs();
		// Files from every multipart field go into one list; the cast throws ClassCastException
		// for a request that is not multipart.
		for (MultipartFile file : ((MultipartHttpServletRequest) request).getMultiFileMap().values().stream().flatMap(List::stream).toList()) {
			// A file input left empty still arrives as a part with no content; skipping it keeps
			// it out of the result.
			if (file.isEmpty()) {
				continue;
			}
			FileModel model = new FileModel();
			model.RealName = file.getOriginalFilename();
			// A random UUID as the stored name keeps two uploads with the same original name from
			// overwriting each other and keeps the client's name out of the disk path.
			model.VirtualName = UUID.randomUUID().toString();
			model.ContentType = file.getContentType();
			model.Size = file.getSize();
			model.DeletedYN = "N";
			model.CreatedDatetime = DateUtil.nowToString("yyyy-MM-dd HH:mm:ss");
			// The model is added only after its transfer succeeds; if one transfer throws, files
			// saved before it stay on disk and the list is not returned.
			file.transferTo(new File(folder, model.VirtualName));
			list.add(model);
		}
		return list;
	}

	public static void downloadFile(FileModel fileModel, HttpServletRequest request, HttpServletResponse response) throws IOException {
		File file = new File(uploadFolder(request), fileModel.VirtualName);
		if (!file.isFile()) {
			throw new FileNotFoundException(fileModel.RealName);
		}
		// Without a recorded content type the download is sent as generic binary.
		response.setContentType(fileModel.ContentType == null ? "application/octet-stream" : fileModel.ContentType);
		response.setContentLengthLong(file.length());
		// filename* with percent-encoded UTF-8 carries non-ASCII names; URLEncoder writes a space
		// as +, which becomes %20, so "a b.txt" is sent as a%20b.txt.
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
				+ URLEncoder.encode(fileModel.RealName, "UTF-8").replace("+", "%20"));
		Files.copy(file.toPath(), response.getOutputStream());
	}

	public static void removeFile(FileModel fileModel, HttpServletRequest request) throws IOException {
		// Files.delete throws NoSuchFileException if the file is already gone.
		Files.delete(new File(uploadFolder(request), fileModel.VirtualName).toPath());
	}
}
