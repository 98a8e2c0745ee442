package ru.galrivo.ForRecord.BasicClasses;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для хранения моделей JComboBox. Применяется при работе с протоколом,
 * где ИД полей берётся из таблиц, хранящих по одному полю, поштучно начиная,
 * начиная с нулевого, то есть ИД=0. Заносит названия моделей и сами модели в отдельные массивы.
 */

public abstract class FillerListModel {

	//список моделей для комбоБоксов
	private List<List<String>> models = new ArrayList<List<String>>();
	
	//список названий моделей для комбоБоксов
	private List<String> namesModels = new ArrayList<String>();
	
	public List<List<String>>  getModels(){return models;}
	
	public List<String> getModel(String nameModel) {
		// An unknown name gives indexOf -1, so models.get throws IndexOutOfBoundsException; with
		// duplicate names the first model wins.
		return models.get(namesModels.indexOf(nameModel));
	}
	
	public List<String> getNamesModels() {return namesModels;}
	
	/**Метод для заполнения модели (полностью весь массив моделей, начиная, например, с нулевого элемента)*/
	public void fillModel(String nameModel, String... items) {
		// Names and models are appended together, so position i in both lists always refers to the
		// same model.
		namesModels.add(nameModel);
		List<String> model = new ArrayList<String>();
		for (String item : items)
			model.add(item);
		models.add(model);
	}
	
	/**Метод для заполнения модели начиная с любого элемента*/
	public void fillModel(String nameModel, List<String> model){
		// Stores the given list itself, without a copy, so later changes to it show in the model.
		namesModels.add(nameModel);
		models.add(model);
	}
	
	public boolean isHas(String nameModel){
		return namesModels.contains(nameModel);
	}
	
}
