/*
 * Appends each event's message as one line to a text file under savePath. The file name comes from
 * the current date in the chosen FileFormat, or is used as configured when the format is Other.
 * process first recomputes the name through MakeFileName, which scans savePath and calls
 * SetFileName, then opens the file in append mode. initialize overwrites the defaults below from
 * message keys one at a time, so a missing or invalid key leaves only that field as it was.
 */
package dalvovo.monitoring.provider;

import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.events.CustomBaseEvent;
import dalvovo.monitoring.model.FileFormat;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.hsqldb.lib.StringUtil;

public class CustomTextLogProvider  extends CustomEventProvider {

	private String fileName;
	/**
	 * Defaults used when initialize is not called or one of its key lookups fails.
	 */
	private String savePath = "/Log";
	private FileFormat fileFormat = FileFormat.YYYYMMDD;
	private String fileType = ".txt";
	
	public CustomTextLogProvider() {
	}
	
	public CustomTextLogProvider(String fileName, String savePath,
			FileFormat fileFormat, String fileType) {
		super();
		this.fileName = fileName;
		this.savePath = savePath;
		this.fileFormat = fileFormat;
		this.fileType = fileType;
	}
	
	
	
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FileFormat getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(FileFormat fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	
	private void MakeFileName(){
		File f = new File(savePath);
		// mkdirs creates the missing parent folders too.
		if(!f.exists()){
			f.mkdirs();
			SetFileName();
		}

		String[] fileNames = f.list();
		String regex =null;
		// Other returns here, so the configured fileName is used unchanged and the directory
		// listing is never examined.
		switch(fileFormat){
		case Other :
			return;
		case YYYYMM :
			regex = "^d{4}-d{2}?$";	// yyyy-mm
			break;
		case YYYYMMDD :
			regex = "^d{4}-d{2}-d{2}?$";	// yyyy-mm-dd
			break;
		case YYYYMMWEEK :
			regex = "^d{4}-d{2}-d{1} (Week)?$";	// yyyy-mm-w (Week)
			break;
		}
		
		String latestFile = null;
		String name = null;
		// Among entries whose extension-stripped name matches the pattern, keeps the
		// lexicographically smallest as latestFile.
		for(int i =0; i < fileNames.length; i++){
			name = fileNames[i].replace(savePath +"\\", "");
			String ext = "";
			// The extension runs from the last dot, so "a.b.txt" loses only ".txt" and is compared
			// as "a.b".
			if(name.lastIndexOf(".") > -1){
				ext = name.substring(name.lastIndexOf("."));	
			}
			name = name.replace(ext, "");
			if(!Pattern.matches(regex, name))
				continue;
			if(StringUtil.isEmpty(latestFile)){
				latestFile = name;
			}else{
				if(name.compareTo(latestFile) < 0)
					latestFile = name;
			}
		}
	   
		// Resets fileName to the current date-based name, then swaps in latestFile only when one
		// was found and the last listed entry's stripped name sorts after it.
		SetFileName();
		if(!StringUtil.isEmpty(latestFile)){
			if(name.compareTo(latestFile) > 0)
				fileName = latestFile;
			else 
				return;
		}else{
			return;
		}
	}
	
	/**
	 * Formats the current time: YYYYMM gives yyyy-MM, YYYYMMDD gives yyyy-MM-dd, and YYYYMMWEEK
	 * appends "-", the week of month and "(Week)" to yyyy-MM, so week 2 ends in "-2(Week)"; Other
	 * leaves fileName untouched.
	 */
	private void SetFileName(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		switch(fileFormat){
			case YYYYMM :
				fileName = sdf.format(Calendar.getInstance(Locale.getDefault()).getTime());
				break;
			case YYYYMMDD :
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				fileName = sdf.format(Calendar.getInstance(Locale.getDefault()).getTime());
				break;
			case YYYYMMWEEK :
				fileName = sdf.format(Calendar.getInstance(Locale.getDefault()).getTime()) + "-" + Calendar.getInstance(Locale.getDefault()).get(Calendar.WEEK_OF_MONTH) + "(Week)";
				break;
			}

	}
 	
	
	
	@Override
	public void process(CustomBaseEvent baseEvent) throws IOException {
		MakeFileName();
		// This local shadows the field and holds the full path: savePath, the separator, the base
		// name and the extension joined.
		String fileName = savePath + File.separator + this.fileName+fileType;

		// The true flag opens the file in append mode, so lines from earlier events are kept.
		try (FileWriter writer = new FileWriter(fileName, true);
				BufferedWriter out = new BufferedWriter(writer)) {
			// A null message makes write throw; the file is closed either way.
			out.write(baseEvent.getMessage());
			out.newLine();
			out.flush();
		}
	}

	@Override
	public void initialize() throws Exception {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider.getBean("messageSourceWrapper");
		try {
			// valueOf needs the exact enum constant name; an unknown name throws and the empty
			// catch keeps the previous format.
			this.fileFormat = FileFormat.valueOf(messageSourceWrapper.getMessage("eventProvider.textLogProvider.fileFormat"));
		} catch (Exception e) {
		}
		try {
			this.fileName = messageSourceWrapper.getMessage("eventProvider.textLogProvider.fileName");
		} catch (Exception e) {
		}
		try {
			this.fileType = messageSourceWrapper.getMessage("eventProvider.textLogProvider.fileType");
		} catch (Exception e) {
		}
		try {
			this.savePath = messageSourceWrapper.getMessage("eventProvider.textLogProvider.savePath");
		} catch (Exception e) {
		}
	}
}
