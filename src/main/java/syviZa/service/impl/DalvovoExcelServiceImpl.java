/*
 * Builds a fixed in-memory list of three sample rows and returns it. The rows are numbered 1 to 3
 * and share identical contact fields. Nothing is read from storage, so the Excel download sample
 * always has the same content.
 */
package syviZa.service.impl;

import syviZa.model.DalvovoExcelModel;
import syviZa.service.DalvovoExcelService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DalvovoExcelServiceImpl implements DalvovoExcelService {
	@Override
	public List<DalvovoExcelModel> getList() throws Exception {
		List<DalvovoExcelModel> list = new ArrayList<DalvovoExcelModel>();
		DalvovoExcelModel model = new DalvovoExcelModel();
		model.setNo(1L);
		model.setCellphone("010-1234-5678");
		model.setEmail("A@A.COM");
		model.setName("AAAA");
		list.add(model);
		// A fresh instance is needed for each row. Reusing the first object would add one
		// reference three times, and every row would then show number 3.
		model = new DalvovoExcelModel();
		model.setNo(2L);
		model.setCellphone("010-1234-5678");
		model.setEmail("A@A.COM");
		model.setName("AAAA");
		list.add(model);
		model = new DalvovoExcelModel();
		model.setNo(3L);
		model.setCellphone("010-1234-5678");
		model.setEmail("A@A.COM");
		model.setName("AAAA");
		list.add(model);
		return list;
	}
}
