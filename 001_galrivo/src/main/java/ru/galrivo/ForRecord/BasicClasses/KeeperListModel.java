package ru.galrivo.ForRecord.BasicClasses;

import java.util.List;

/**
 * Класс для хранения моделей JComboBox. Применяется при работе с протоколом,
 * где ИД полей комбоБоксов берётся из таблиц, хранящих по одному полю, поштучно начиная,
 * начиная с нулевого, то есть ИД=0. Заносит названия моделей и сами модели в отдельные массивы.
 */

public class KeeperListModel {

	//список моделей для комбоБоксов
	private List<List<String>> models;
	
	//список названий моделей для комбоБоксов
	private List<String> namesModels;
	
	/**
	 * Shares the filler's own lists rather than copying them, so models added to the filler later
	 * are visible here too.
	 */
	public KeeperListModel (FillerListModel filler){
		models = filler.getModels();
		namesModels = filler.getNamesModels();
	}
	
	public List<String> getModel(String nameModel) {
		return models.get(namesModels.indexOf(nameModel));
	}
	
	/**
	 * Index -1 (nothing selected) gives null; any other out-of-range index or unknown model name
	 * throws IndexOutOfBoundsException.
	 */
	public String getItem(String nameModel, int index){
		if(index != -1){
			List<String> model = models.get(namesModels.indexOf(nameModel));
			return model.get(index);
		}
		else
			return null;
	}
	
	/**
	 * Returns -1 when the item is not in the model; an unknown model name throws.
	 */
	public int getItemIndex(String nameModel, String item){
		List<String> model = models.get(namesModels.indexOf(nameModel));
		return model.indexOf(item);
	}
	
	public boolean isHas(String nameModel){
		return namesModels.contains(nameModel);
	}
	
}
