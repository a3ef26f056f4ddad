package valnorel
