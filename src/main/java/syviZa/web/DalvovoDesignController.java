/*
 * Serves five GET sample pages under /syviza: design, image viewer, radio buttons, editable select
 * and a rich-text editor. Each handler does no work and only returns a view name, which the
 * configured view resolver turns into a page. The URL path and the returned string are the only
 * things to keep in step.
 */
package syviZa.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/syviza")
public class DalvovoDesignController {
	@RequestMapping(value="/designsample/index.do", method=RequestMethod.GET)
	public String designsampleIndex() throws Exception {
		return ".basic_designSample";
	}

	@RequestMapping(value="/imageviewer/index.do", method=RequestMethod.GET)
	public String imageviewerIndex() throws Exception {
		return ".basic_imageViewer";
	}

	@RequestMapping(value="/radiobutton/index.do", method=RequestMethod.GET)
	public String radiobuttonIndex() throws Exception {
		return ".basic_radioButton";
	}

	@RequestMapping(value="/editableselect/index.do", method=RequestMethod.GET)
	public String editableselectIndex() throws Exception {
		return ".basic_editableSelect";
	}

	/**
	 * The tinymce path maps to the view named basic_editor, not to one named after the path.
	 */
	@RequestMapping(value="/tinymce/index.do", method=RequestMethod.GET)
	public String tinymceIndex() throws Exception {
		return ".basic_editor";
	}
}
